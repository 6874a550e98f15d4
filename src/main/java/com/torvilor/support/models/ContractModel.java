/*
 * Holds seven string values for a contract; setters and the constructor store raw input, while
 * every getter passes its field through checkNull so that missing values read back as a dash.
 */
package com.torvilor.support.models;

public class ContractModel {

    private String Available;
    private String Contract_ID;
    private String Contract_type;
    private String ExpriyDate;
    private String insertBy;
    private String PurchaseDate;
    private String Registration_ID_New;

    /**
     * All seven parameters are Strings matched by position; the last one, registration_ID, lands
     * in Registration_ID_New.
     */
    public ContractModel(String available, String contract_ID, String contract_type, String expriyDate, String insertBy,String purchaseDate,String registration_ID) {
        Available = available;
        Contract_ID = contract_ID;
        Contract_type = contract_type;
        ExpriyDate = expriyDate;
        this.insertBy = insertBy;
        this.PurchaseDate = purchaseDate;
        this.Registration_ID_New = registration_ID;
    }

    public String getAvailable() {
        return checkNull(Available);
    }

    public void setAvailable(String available) {
        Available = available;
    }

    public String getContract_ID() {
        return checkNull(Contract_ID);
    }

    public void setContract_ID(String contract_ID) {
        Contract_ID = contract_ID;
    }

    public String getContract_type() {
        return checkNull(Contract_type);
    }

    public void setContract_type(String contract_type) {
        Contract_type = contract_type;
    }

    public String getExpriyDate() {
        return checkNull(ExpriyDate);
    }

    public void setExpriyDate(String expriyDate) {
        ExpriyDate = expriyDate;
    }

    public String getInsertBy() {
        return checkNull(insertBy);
    }

    public void setInsertBy(String insertBy) {
        this.insertBy = insertBy;
    }
    public String getPurchaseDate() {
        return checkNull(PurchaseDate);
    }

    public void setPurchaseDate(String purchaseDate) {
        this.PurchaseDate = purchaseDate;
    }
    /**
     * Read and written under the name Registration_ID although the field is Registration_ID_New.
     */
    public String getRegistration_ID() {
        return checkNull(Registration_ID_New);
    }

    public void setRegistration_ID(String registration_ID) {
        this.Registration_ID_New = registration_ID;
    }
    /**
     * Returns "-" for null, for empty or whitespace-only text, and for "null" in any letter case
     * after trimming; e.g. "  NULL " trims to "NULL" and yields "-", while " 12 " is returned with
     * its spaces intact.
     */
    private String checkNull(String string){
if (string==null)
    return "-";
else if (string.trim().length()==0||string.trim().equalsIgnoreCase("null"))
    return "-";
else return string;
    }
}
