/*
 * Groups selections under one play type and a pass code, then counts bets and writes the ticket
 * string. countBets and formatTicket both branch on play type 9: there each selection's sizeFlags
 * become a list of its play types, and a CartesianProduct walks every choice of one play type per
 * selection. Other play types use each selection's picks for the ticket's own play type. Both
 * methods read playType, code and the selections, so these are set first.
 */
package com.jalvatia.plugin.betcode;

import com.jalvatia.plugin.bet.Combinations;
import com.util.combinatorics.CartesianProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * 组成票
 */
public class Ticket {
	private int playType;
	private boolean single;
	private String code;
	private List<Selection2> selections = new ArrayList<Selection2>();
	
	public boolean isSingle() {
		return single;
	}
	
	public void setSingle(boolean single) {
		this.single = single;
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void addSelection(Selection2 selection) {
		this.selections.add(selection);
	}
	
	public List<Selection2> getSelections() {
		return selections;
	}
	
	/**
	 * Sums, over every pass size from minPass to maxPass and every group Combinations returns for
	 * it, the product of the pick counts of the selections marked in that group; a group marking
	 * two selections with 2 and 3 picks adds 6.
	 */
	public int countBets () {
		int count = 0;
		int n = this.selections.size();
		int minPass = PassMode.minPass(this.code);
		int maxPass = PassMode.maxPass(playType, code); 
		
		if (this.playType == 9) {
			/// just for HH
			/// => count sizeFlags and list of every size's number
			
			List<Integer[]> allcodes = new ArrayList<Integer[]>();
			// Lists, per selection, the play types 5 to 8 it has picks for; a selection with bits
			// 5 and 8 flagged gives {5, 8}.
			for (int i = 0; i < this.selections.size(); i++) {
				long flags = this.selections.get(i).sizeFlags();
				int cardinality = Long.bitCount(flags);
				Integer[] theCode = new Integer[cardinality];
				int codeIdx = 0;
				for (int j = 5; j < 9; j++) {
					if (Long.bitCount(((long)1<<j)&flags) == 1) {
						theCode[codeIdx++] = j;
					}
				}
				allcodes.add(theCode);
			}
			
			// The anonymous subclass cannot assign to a local variable, so the running total lives
			// in a one-element array.
			final int[] countSlot = new int[1];
			// the product is walked while the object is constructed
			new CartesianProduct<Integer>(allcodes) {
				@Override
				public void onProduct(List<Integer> pick) {
					boolean valid = true;
					if (isSingle()) {
						long sizeFlags = 0;
						for (int i = 0; i < pick.size(); i++) {
							sizeFlags |= (long)1 << pick.get(i);
						}
						// When the ticket is single, a combination that uses the same play type
						// for every selection leaves one bit set and is skipped.
						if (Long.bitCount(sizeFlags) < 2) {
							valid = false;
						}
					}
					if (valid) {
						List<Selection2> selections = getSelections();
						int n = selections.size();
						int minPass = PassMode.minPass(code);
						int maxPass = PassMode.maxPass(playType, code); 			
						for (int i = minPass; i <= maxPass; i++) {
							List<int[]> passDict = Combinations.combinations(n, i);
							for (int j = 0; j < passDict.size(); j++) {
								int[] pass = passDict.get(j);
								int count = 0;
								for (int k = 0; k < pass.length; k++) {
									if (pass[k] > 0) {
										if (count == 0) {
											count = 1;
										}
										// Counts the selection's picks only in the play type this
										// combination chose for it, so each combination adds its
										// own products.
										int matchCount = selections.get(k).countPicks(pick.get(k));
										count *= matchCount;
									}
								}
								countSlot[0] += count;
							}
							passDict.clear();
						}
					}
				}
			};
			
			count = countSlot[0];
		} else {
			for (int i = minPass; i <= maxPass; i++) {
				List<int[]> passDict = Combinations.combinations(n, i);
				for (int j = 0; j < passDict.size(); j++) {
					int[] pass = passDict.get(j);
					int c = 0;
					for (int k = 0; k < pass.length; k++) {
						if (pass[k] > 0) {
							// The product starts at zero and becomes 1 at the first marked
							// selection, so a group marking none adds nothing.
							if (c == 0) {
								c = 1;
							}
							c *= this.selections.get(k).countPicks(playType);
						}
					}
					count += c;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * 玩法编号对应的代码
	 */
	public static String playName(int playType) {
		// Any play type outside 5 to 9 maps to the empty string.
		String pType = "";
		if (playType == 5) {
			pType = "SF";
		} else if (playType == 6) {
			pType = "RFSF";
		} else if (playType == 7) {
			pType = "SFC";
		} else if (playType == 8) {
			pType = "DXF";
		} else if (playType == 9) {
			pType = "HH";
		}
		return pType;
	}
	
	/**
	 * For other play types builds one "NAME|label=codes,label=codes|code" string; for play type 9
	 * builds one "HH|label>SF=codes,...|code" part per kept combination, joined by ";".
	 */
	public String formatTicket() {
		String ptName = playName(playType);
		final StringBuffer code = new StringBuffer();
		if (playType == 9) {
			/// just for HH
			/// => count sizeFlags and list of every size's number
			
			List<Integer[]> allcodes = new ArrayList<Integer[]>();
			for (int i = 0; i < this.selections.size(); i++) {
				long flags = this.selections.get(i).sizeFlags();
				int cardinality = Long.bitCount(flags);
				Integer[] theCode = new Integer[cardinality];
				int codeIdx = 0;
				for (int j = 5; j < 9; j++) {
					if (Long.bitCount(((long)1<<j)&flags) == 1) {
						theCode[codeIdx++] = j;
					}
				}
				allcodes.add(theCode);
			}
			
			// the product is walked while the object is constructed
			new CartesianProduct<Integer>(allcodes) {
				@Override
				public void onProduct(List<Integer> pick) {
					boolean valid = true;
					if (isSingle()) {
						long sizeFlags = 0;
						for (int i = 0; i < pick.size(); i++) {
							sizeFlags |= (long)1 << pick.get(i);
						}
						if (Long.bitCount(sizeFlags) < 2) {
							valid = false;
						}
					}
					if (valid) {
						List<Selection2> selections = getSelections();
						StringBuffer subcode = new StringBuffer();
						subcode.append(playName(playType)).append("|");
						for (int i = 0; i < pick.size(); i++) {
							int idx = pick.get(i);
							Selection2 selection = selections.get(i);
							subcode.append(selection.getLabel()).append(">");
							subcode.append(selection.formatPicks(idx));
							if (i != pick.size() - 1) {
								subcode.append(",");
							}
						}
						// Ticket.this is needed because the local StringBuffer named code hides
						// the field that holds the pass code.
						subcode.append("|").append(Ticket.this.code);
						code.append(subcode).append(";");
					}
				}
			};
		} else {
			code.append(ptName).append("|");
			for (int i = 0; i < this.selections.size(); i++) {
				code.append(this.selections.get(i).formatFor(this.playType));
				if (i != this.selections.size() - 1) {
					code.append(",");
				}
			}
			code.append("|").append(this.code);
		}
		String end = code.toString();
		// Each HH part is followed by ";", so the last one is removed and only the separators
		// between parts remain.
		if (end.endsWith(";")) {
			end = end.substring(0, end.lastIndexOf(";"));
		}
		return end;
	}
}
