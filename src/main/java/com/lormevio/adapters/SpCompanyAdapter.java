/*
 * Lists company names and highlights the one that equals mSelName. Tapping a row only reports that
 * name through SPCompanyIntf. The highlight moves only when the caller passes a name to
 * updateSelName, which redraws the list.
 */
package com.lormevio.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lormevio.match.R;

import java.util.ArrayList;

public class SpCompanyAdapter extends BaseAdapter{
    
    /**
     * Receives the tapped company name; the adapter does not change the selection itself.
     */
    public interface SPCompanyIntf{
        public void companySelCallBack(String name);
    }
    
    private Context mContext;
    private ArrayList<String> mDataList;
    private String mSelName;
    
    private SPCompanyIntf mCb;
    
    
    public SpCompanyAdapter(Context context,SPCompanyIntf cb){
        mContext = context;
        mDataList = new ArrayList<String>();
        mSelName = "";
        mCb = cb;
    }
    
    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.n_sp_company_item, null);
        }
        TextView nameTV = (TextView)view.findViewById(R.id.company_item_name);
        nameTV.setText(mDataList.get(position));
        // Exact string equality picks the highlighted row; mSelName must be non-null, since equals
        // is called on it.
        if(mSelName.equals(mDataList.get(position))){
            Drawable pressed = ContextCompat.getDrawable(mContext,R.drawable.company_list_pressed);
            nameTV.setBackgroundDrawable(pressed);
        }else{
            Drawable normal = ContextCompat.getDrawable(mContext,R.drawable.company_list_normal);
            nameTV.setBackgroundDrawable(normal);
        }
        nameTV.setGravity(Gravity.CENTER);
        // A new listener is set on each bind, so a recycled row reports the name at its current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // The name is read from the list when the click happens, by the position captured
                // at bind time.
                mCb.companySelCallBack(mDataList.get(position));
            }
        });
        return view;
    }
    
    /**
     * Replaces the list's contents with a copy of the given names and redraws.
     */
    public void updateData(ArrayList<String> data){
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }
    
    public void updateSelName(String name){
        mSelName = name;
        notifyDataSetChanged();
    }

}
