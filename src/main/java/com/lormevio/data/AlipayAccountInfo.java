package com.lormevio.data;

public class AlipayAccountInfo {
    private String account;
    private String accountBinging;
    private String accountBingingFlag;
    private String accountName;
    private String accountType;
    private String alipayAccount;
    private String alipayAccountFlag;
    private String desc;
    private String email;
    private String emailEnabled;
    private String emailFlag;
    private String holderName;
    private String modifyFlag;
    private String phone;
    private String phoneFlag;
    private String realName;
    private String supplementStatus;
    private String transferDesc;

    public String getAccount() {
        return account;
    }

    public void setAccountBinging(String accountBinging) {
        this.accountBinging = accountBinging;
    }

    public void setAccountBingingFlag(String accountBingingFlag) {
        this.accountBingingFlag = accountBingingFlag;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setAlipayAccountFlag(String alipayAccountFlag) {
        this.alipayAccountFlag = alipayAccountFlag;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailEnabled() {
        return emailEnabled;
    }

    public String getEmailFlag() {
        return emailFlag;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setModifyFlag(String modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoneFlag() {
        return phoneFlag;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSupplementStatus() {
        return supplementStatus;
    }

    public String getTransferDesc() {
        return transferDesc;
    }

    public void setTransferDesc(String transferDesc) {
        this.transferDesc = transferDesc;
    }
}
