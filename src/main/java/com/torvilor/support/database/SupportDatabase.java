/*
 * Keeps a support app's local copy of customer data in SQLCipher tables: login and profile,
 * registered products, the full product catalogue, tickets and chat or call cases, RMAs,
 * contracts, favourite videos and articles, recently viewed products, and cached JSON responses.
 * Table and column names come from string resources looked up through the stored context.
 * getInstance() creates a single instance on first use. Most writers delete a table's rows and
 * re-insert them through one compiled statement. Most readers turn cursor rows into models, close
 * the cursor and call release(). Per-user rows are keyed by the xcloud_id that getLogin() reads,
 * so saveLogin must run before those calls can find a user's rows.
 */
package com.torvilor.support.database;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.application.NetGearApp;
import com.torvilor.support.models.ArticleFavouriteModel;
import com.torvilor.support.models.ContractModel;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.CustomerLoginResponse;
import com.torvilor.support.models.CustomerProfile;
import com.torvilor.support.models.GetAllProductModel;
import com.torvilor.support.models.RMAModel;
import com.torvilor.support.models.UpdatedYoutubeModel;
import com.torvilor.support.models.ViewTicketModel;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class gets acquireReadable(), acquireWritable() and release() from DatabaseHelper. Each
 * query and insert here runs on the handle that the first two return, and most methods call
 * release() once their cursors and statements are closed. Most methods catch every exception and
 * log it. A caller therefore gets an empty list, a blank model, "" or false both when nothing
 * matched and when the database call failed, and cannot tell the two apart.
 */
public class SupportDatabase extends DatabaseHelper {

    /**
     * Set only inside getInstance(). Because the constructor is private, no other code can create
     * a second instance, so each caller shares the same context and helper state.
     */
    private static SupportDatabase instance;
    /**
     * These four category keys are public so that callers and this class agree on the text.
     * getOfflineResource compares the requested category with securityAdvisoryType and youtubeType
     * to decide whether the cached text is parsed as a JSONArray or a JSONObject. Changing one of
     * these values changes which parser that method picks.
     */
    public String communityType="community";
    public String knowledgeType="knowledge";
    public String securityAdvisoryType="securityadvisory";
    public String youtubeType="youtube";
    /**
     * The context passed in by getInstance(). Every table and column name, and the guest key, is
     * resolved through it at the moment of the call, so the resource strings must hold the real
     * schema names.
     */
    private Context context;
    /**
     * Starting value, in the same unit, for the four public expiry fields below.
     */
    private int defaultExpiry = 10;
    /**
     * 60 * 20 = 1200 minutes, which is 20 hours. getOfflineResource and getOfflineArticle use it
     * as the freshness window when no network is available, in place of the window the caller
     * passes in.
     */
    private int cacheExpiryMinutes=60*20;



    /**
     * Public and mutable, so any caller may change them. ticketExpiry, productExpiry,
     * resourceExpiry and profileExpiry start at defaultExpiry (10), while chatExpiry starts at 60.
     */
    public int ticketExpiry = defaultExpiry;
    public int productExpiry = defaultExpiry;
    public int resourceExpiry = defaultExpiry;
    public int profileExpiry = defaultExpiry;
    public int chatExpiry = 60;

    /**
     * Private so that instances come only from getInstance(). The context is kept for resource
     * lookups and also handed to DatabaseHelper.
     */
    private SupportDatabase(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * synchronized, so two threads calling at the same moment cannot each create an instance. The
     * context comes from the application object and getApplicationContext(), so this long-lived
     * singleton holds the application context rather than a screen's context.
     */
    public static synchronized  SupportDatabase  getInstance() {
        if (instance == null) {
            instance = new SupportDatabase(NetGearApp.getInstance().getAppContext().getApplicationContext());
        }
        return instance;
    }

    public synchronized void saveLogin(CustomerLoginResponse loginResponse, String email) {
        ContentValues values = new ContentValues();
        try {

            // && binds tighter than ||, so the check reads (stored login email is set and differs)
            // or (stored profile email is set and differs). A null stored email skips its half of
            // the check. The recently viewed, favourite, chat case and offline cache tables are
            // not in this list; those rows are kept apart by xcloud_id or left as they are.
            if (getLogin().getEmail() != null && !getLogin().getEmail().equalsIgnoreCase(email) || getProfile().getEmail() != null && !getProfile().getEmail().equalsIgnoreCase(email)) {
                clearTable(context.getResources().getString(R.string.Db_Profile_Table));
                clearTable(context.getResources().getString(R.string.Db_Product_Table));
                clearTable(context.getResources().getString(R.string.Db_MyTickets_Table));
                clearTable(context.getResources().getString(R.string.Db_Product_RMA_Table));
                clearTable(context.getResources().getString(R.string.Db_Product_Contract_Table));
            }

            // Emptying the table keeps it at one row, which matters because getLogin reads only
            // the first row of whatever the table holds.
            if (getRowCount(context.getResources().getString(R.string.Db_Login_Table)).intValue() > 0) {
                clearTable(context.getResources().getString(R.string.Db_Login_Table));
            }

            // The ContentValues keys are column names taken from string resources. The email
            // stored is the argument passed in, not a value from loginResponse.
            values.put(context.getResources().getString(R.string.customerID), loginResponse.getCustomerID());
            values.put(context.getResources().getString(R.string.customerEmail), email);
            values.put(context.getResources().getString(R.string.emailConfirmed), loginResponse.getEmailConfirmed());
            values.put(context.getResources().getString(R.string.portalID), loginResponse.getPortalID());
            values.put(context.getResources().getString(R.string.sessionID), loginResponse.getSessionID());
            values.put(context.getResources().getString(R.string.xcloud_id), loginResponse.getXcloud_id());
            values.put(context.getResources().getString(R.string.xcloud_token), loginResponse.getXcloud_token());

        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        acquireWritable().insert(context.getResources().getString(R.string.Db_Login_Table), null, values);
    }

    /**
     * Replaces every cached ticket with the given list. Existing rows are deleted first, so an
     * empty list leaves the table empty. The insert is compiled once and re-bound for each ticket.
     * If an exception occurs partway through, the rows already inserted stay, because no
     * transaction wraps these steps.
     */
    public synchronized void saveTickets(List<ViewTicketModel> lstTickets) {
        try {
            acquireWritable().delete(context.getResources().getString(R.string.Db_MyTickets_Table), null, null);
            // The order of the column names here decides the ? positions. Each bindString index
            // below must stay in this same order, from Case_ID at 1 to updateDate at 11.
            String query = "INSERT INTO " + context.getResources().getString(R.string.Db_MyTickets_Table) + " (" + context.getResources().getString(R.string.Case_ID) + "," + context.getResources().getString(R.string.Product) + "," + context.getResources().getString(R.string.Registration_ID) + "," + context.getResources().getString(R.string.Serial_Number) + "," + context.getResources().getString(R.string.Source) + "," + context.getResources().getString(R.string.Status) + "," + context.getResources().getString(R.string.Summary) + "," + context.getResources().getString(R.string.closedDate) + "," + context.getResources().getString(R.string.insertDate) + "," + context.getResources().getString(R.string.closedBy) + "," + context.getResources().getString(R.string.updateDate) + ") values(?,?,?,?,?,?,?,?,?,?,?)";

            // Compiling once and re-binding for each ticket avoids parsing the SQL again for every
            // row. Values bound on one execute are replaced by the next round of bindString calls.
            SQLiteStatement stmt = acquireWritable().compileStatement(query);
            for (ViewTicketModel ticketModel : lstTickets) {
                stmt.bindString(1, ticketModel.getCase_ID());
                stmt.bindString(2, ticketModel.getProduct());
                stmt.bindString(3, ticketModel.getRegistrationID());
                stmt.bindString(4, ticketModel.getSerialNumber());
                stmt.bindString(5, ticketModel.getSource());
                stmt.bindString(6, ticketModel.getStatus());
                stmt.bindString(7, ticketModel.getSummary());
                stmt.bindString(8, ticketModel.getClosedDate());
                stmt.bindString(9, ticketModel.getInsertDate());
                stmt.bindString(10, ticketModel.getClosedBy());
                stmt.bindString(11, ticketModel.getUpdateDate());
                stmt.execute();
            }
            if (stmt != null) {
                stmt.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
    }

    /**
     * Reads cached tickets newest Case_ID first, leaving out rows whose Summary equals one of
     * three resource strings (the chat, call and n/a support case summaries). With
     * isAllRegistration, filter selects rows by Status. Otherwise only Registration_ID is matched
     * and filter has no effect on the result. Example: filter "open" with isAllRegistration gives
     * Status != 'Closed', so every ticket not closed is returned. Filter "Closed" gives Status =
     * 'Closed'.
     */
    public List<ViewTicketModel> getTickets(String registrationID, boolean isAllRegistration, String filter) {

        List<ViewTicketModel> lstTickets = new ArrayList<>();

        String query = "";
        String operator="=";
        String statusValue=filter;
        // Any casing of "open" turns the filter into "not Closed". This runs before the try block,
        // so a null filter throws to the caller instead of being logged.
        boolean isOpen=statusValue.equalsIgnoreCase("open");
        try {
            if(isOpen){
                operator="!=";
                statusValue="Closed";
            }
            if (isAllRegistration) {
                // The three excluded Summary values are quoted straight into the SQL text. A
                // resource value containing a single quote would therefore break the statement.
                // Only the status or registration value is passed as a bound argument.
                query = "select * from " + context.getResources().getString(R.string.Db_MyTickets_Table) + " where " + context.getResources().getString(R.string.Status) + operator + "?  and (" + context.getString(R.string.Summary) + "!= '" + context.getString(R.string.chat_support_case) + "' and " + context.getString(R.string.Summary) + " !='" + context.getString(R.string.call_support_case) + "' and " + context.getString(R.string.Summary) + " !='" + context.getString(R.string.support_case_na) + "') ORDER BY " + "Case_ID" + " DESC";
            } else {
                query = "select * from " + context.getResources().getString(R.string.Db_MyTickets_Table) + " where " + context.getResources().getString(R.string.Registration_ID) + "=? and (" + context.getString(R.string.Summary) + "!= '" + context.getString(R.string.chat_support_case) + "' and " + context.getString(R.string.Summary) + " !='" + context.getString(R.string.call_support_case) + "' and " + context.getString(R.string.Summary) + " !='" + context.getString(R.string.support_case_na) + "') ORDER BY " + "Case_ID" + " DESC";
            }

            // One bound argument serves both query forms: the status value for the
            // all-registrations query, and the registration ID otherwise. String.valueOf turns a
            // null registrationID into the text "null", which matches only a row whose
            // Registration_ID is literally that text.
            Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(isAllRegistration ? statusValue : registrationID)});

            if (cursor.moveToFirst()) {
                do {
                    lstTickets.add(new ViewTicketModel(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Case_ID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Product))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Registration_ID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Serial_Number))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Source))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Status))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Summary))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.closedDate))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.insertDate))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.closedBy))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.updateDate)))));
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return lstTickets;
    }

    /**
     * Looks up one cached ticket by Case_ID. If several rows match, the loop keeps overwriting the
     * model, so the last row the cursor returns wins. If no row matches, or the query fails, the
     * caller gets the blank model created by the no-argument constructor, not null.
     */
    public ViewTicketModel getTicket(String caseID) {

        ViewTicketModel ticketModel = new ViewTicketModel();

        String query = "";
        try {

            query = "select * from " + context.getResources().getString(R.string.Db_MyTickets_Table) + " where " + context.getResources().getString(R.string.Case_ID) + "=? ";

            Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(caseID)});

            if (cursor.moveToFirst()) {
                do {
                    ticketModel = new ViewTicketModel(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Case_ID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Product))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Registration_ID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Serial_Number))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Source))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Status))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Summary))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.closedDate))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.insertDate))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.closedBy))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.updateDate))));
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return ticketModel;
    }

    /**
     * Copies the ticket with this Case_ID from the ticket table into the chat case table. Each
     * copy is stamped with the current minute and the isChatSupport flag, after deleting earlier
     * entries for the same user, serial number and flag. getLatestCaseId later reads these rows to
     * find a case from the last six hours. If the ticket is not cached yet, nothing is written,
     * but release() still runs.
     */
    public synchronized void saveChatCase(String Case_ID,int isChatSupport) {
        List<ViewTicketModel> mSaveCases=new ArrayList<>();
        try {
            // This query names the table MyTickets and the column Case_ID literally instead of
            // through resources, so those resource values must equal these names.
            Cursor cursor = acquireReadable().rawQuery("select * from MyTickets where Case_ID=?", new String[]{String.valueOf(Case_ID)});
            if (cursor.moveToFirst()) {
                do {
                    mSaveCases.add(new ViewTicketModel(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Case_ID))),cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Product))),cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Registration_ID))),cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Serial_Number))),cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Source))),cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Status))),cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Summary))),cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.closedDate))),cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.insertDate))),cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.closedBy))),cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.updateDate)))));
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            if (mSaveCases.size() > 0) {
                Calendar cal = Calendar.getInstance();
                // The "yyyy-MM-dd HH:mm" pattern is zero-padded with the largest unit first, so
                // plain string comparison sorts these stamps in time order. getLatestCaseId builds
                // its BETWEEN bounds with the same pattern. If either pattern changes, the other
                // must change with it.
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String time=s.format(cal.getTime());

                ViewTicketModel ticketModel = mSaveCases.get(0);
                // The serial number of the first matching ticket selects which older chat cases
                // are removed. The delete also filters by the flag and the logged-in xcloud_id, so
                // cases of the other kind, or of other users, stay.
                deleteChatCase(ticketModel.getSerialNumber(),isChatSupport);

                String query = "INSERT INTO " + context.getResources().getString(R.string.Db_ChatCase_Table) + " (" +
                        context.getResources().getString(R.string.xcloud_id) + "," +
                        context.getResources().getString(R.string.Case_ID) + "," +
                        context.getResources().getString(R.string.Product) + "," +
                        context.getResources().getString(R.string.Registration_ID) + "," +
                        context.getResources().getString(R.string.Serial_Number) + "," +
                        context.getResources().getString(R.string.Source) + "," +
                        context.getResources().getString(R.string.Status) + "," +
                        context.getResources().getString(R.string.Summary) + "," +
                        context.getResources().getString(R.string.caseDateTime) + "," +
                        context.getResources().getString(R.string.isChatSupportCase)+
                        ") values(?,?,?,?,?,?,?,?,?,?)";

                SQLiteStatement stmt = acquireWritable().compileStatement(query);
                for (ViewTicketModel case1 : mSaveCases) {
                    // The logged-in xcloud_id is read from the login table for each row, so a chat
                    // case can only be tied to the user who was logged in when it was saved.
                    stmt.bindString(1, getLogin().getXcloud_id());
                    stmt.bindString(2, case1.getCase_ID());
                    stmt.bindString(3, case1.getProduct());
                    stmt.bindString(4, case1.getRegistrationID());
                    // The serial number is stored upper-cased. getLatestCaseId compares
                    // Serial_Number with '=', which is case-sensitive, so its callers must pass
                    // the serial in upper case for a stored case to be found.
                    stmt.bindString(5, case1.getSerialNumber().toUpperCase());
                    stmt.bindString(6, case1.getSource());
                    stmt.bindString(7, case1.getStatus());
                    stmt.bindString(8, case1.getSummary());
                    stmt.bindString(9, time);
                    // The flag is stored as text, for example "1". getLatestCaseId and
                    // deleteChatCase quote the int into their SQL as '1', so stored and queried
                    // values match as long as the same int is passed.
                    stmt.bindString(10, String.valueOf(isChatSupport));
                    stmt.execute();
                }
                if (stmt != null) {
                    stmt.close();
                }
            }

            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }

    }

    /**
     * Replaces the registered products with the given list, one row per item across 29 columns.
     * The delete runs before the size check, so passing an empty list clears the table. Serial
     * numbers are stored upper-cased, and toProductList upper-cases them again on read. A lookup
     * by serial in getProductByRegistrationOrSerial therefore needs an upper-case argument.
     */
    public synchronized void saveProducts(List<CustomerGetProductModel> lstProducts) {

        try {

            acquireWritable().delete(context.getResources().getString(R.string.Db_Product_Table), null, null);

            if (lstProducts.size() > 0) {
                // The 29 column names, from AcExpiry to SWPhoneLifetime, fix the bind positions
                // below. Adding or moving a column means updating this list, the bindString
                // indexes and the constructor argument order used by toProductList together.
                String query = "INSERT INTO " + context.getResources().getString(R.string.Db_Product_Table) + " (" + context.getResources().getString(R.string.AcExpiry) + "," + context.getResources().getString(R.string.Country_Purchased) + "," + context.getResources().getString(R.string.HwExpiry) + "," + context.getResources().getString(R.string.IP_Address) + "," + context.getResources().getString(R.string.Product) + "," + context.getResources().getString(R.string.PsExpiry) + "," + context.getResources().getString(R.string.Purchase_Date) + "," + context.getResources().getString(R.string.Registration_ID) + "," + context.getResources().getString(R.string.Serial_Number) + "," + context.getResources().getString(R.string.SupportChatAvailable) + "," + context.getResources().getString(R.string.SupportOTSAvailable) + "," + context.getResources().getString(R.string.SupportPhoneAvailable) + "," + context.getResources().getString(R.string.SwExpiry) + "," + context.getResources().getString(R.string.Warranty) + "," + context.getResources().getString(R.string.Category) + "," + context.getResources().getString(R.string.Description) + "," + context.getResources().getString(R.string.IVRRoutingCategory) + "," + context.getResources().getString(R.string.ImageURL) + "," + context.getResources().getString(R.string.SWChatExpiry) + "," + context.getResources().getString(R.string.SWOTSExpiry) + "," + context.getResources().getString(R.string.SWPhoneExpiry) + "," + context.getResources().getString(R.string.SalesForceProductID) + "," + context.getResources().getString(R.string.SupportURL) + "," + context.getResources().getString(R.string.ThumbURL) + "," + context.getResources().getString(R.string.homeBusiness) + "," + context.getResources().getString(R.string.Community_Support) + "," + context.getResources().getString(R.string.SWChatLifetime) + "," + context.getResources().getString(R.string.SWOTSLifetime) + "," + context.getResources().getString(R.string.SWPhoneLifetime) + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement stmt = acquireWritable().compileStatement(query);

                for (CustomerGetProductModel customerProducts : lstProducts) {
                    stmt.bindString(1, customerProducts.getAcExpiry());
                    stmt.bindString(2, customerProducts.getCountry_Purchased());
                    stmt.bindString(3, customerProducts.getHwExpiry());
                    stmt.bindString(4, customerProducts.getIP_Address());
                    stmt.bindString(5, customerProducts.getProduct());
                    stmt.bindString(6, customerProducts.getPsExpiry());
                    stmt.bindString(7, customerProducts.getPurchase_Date());
                    stmt.bindString(8, customerProducts.getRegistration_ID());
                    stmt.bindString(9, customerProducts.getSerial_Number().toUpperCase());
                    stmt.bindString(10, customerProducts.getSupportChatAvailable());
                    stmt.bindString(11, customerProducts.getSupportOTSAvailable());
                    stmt.bindString(12, customerProducts.getSupportPhoneAvailable());
                    stmt.bindString(13, customerProducts.getSwExpiry());
                    stmt.bindString(14, customerProducts.getWarranty());
                    stmt.bindString(15, customerProducts.getCategory());
                    stmt.bindString(16, customerProducts.getDescription());
                    stmt.bindString(17, customerProducts.getIVRRoutingCategory());
                    stmt.bindString(18, customerProducts.getImageURL());
                    stmt.bindString(19, customerProducts.getSWChatExpiry());
                    stmt.bindString(20, customerProducts.getSWOTSExpiry());
                    stmt.bindString(21, customerProducts.getSWPhoneExpiry());
                    stmt.bindString(22, customerProducts.getSalesForceProductID());
                    stmt.bindString(23, customerProducts.getSupportURL());
                    stmt.bindString(24, customerProducts.getThumbURL());
                    stmt.bindString(25, customerProducts.getHomeBusiness());
                    stmt.bindString(26, customerProducts.getCommunity_Support());
                    stmt.bindString(27, customerProducts.getSWChatLifetime());
                    stmt.bindString(28, customerProducts.getSWOTSLifetime());
                    stmt.bindString(29, customerProducts.getSWPhoneLifetime());

                    stmt.execute();
                }
                if (stmt != null) {
                    stmt.close();
                }
                release();
            }
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
    }

    /**
     * Replaces the full product catalogue inside one transaction. setTransactionSuccessful is
     * reached only after every row is inserted, and endTransaction in the finally block commits
     * only if it was reached. An exception on any row therefore rolls back the delete and all
     * inserts, and the previous catalogue stays. With an empty list the transaction is never
     * marked successful, so the delete is rolled back as well.
     */
    public synchronized void saveAllProducts(List<GetAllProductModel> lstGetAllProducts) {
        try {
            acquireWritable().beginTransaction();
            acquireWritable().delete(context.getResources().getString(R.string.Db_All_Product_Table), null, null);

            if (lstGetAllProducts.size() > 0) {
                String query = "INSERT INTO " + context.getResources().getString(R.string.Db_All_Product_Table) + " ("
                        + context.getResources().getString(R.string.Category) + ","
                        + context.getResources().getString(R.string.Product) + ","
                        + context.getResources().getString(R.string.homeBusiness) + ","
                        + context.getResources().getString(R.string.BusinessUnit) + ","
                        + context.getResources().getString(R.string.SupportURL) + ","
                        + context.getResources().getString(R.string.IVRRoutingCategory) + ","
                        + context.getResources().getString(R.string.SalesForceProductID) + ","
                        + context.getResources().getString(R.string.ImageURL) + ","
                        + context.getResources().getString(R.string.ThumbURL) + ","
                        + context.getResources().getString(R.string.FamilyGroup) + ","
                        + context.getResources().getString(R.string.Description) + ") values(?,?,?,?,?,?,?,?,?,?,?)";
                SQLiteStatement stmt = acquireWritable().compileStatement(query);

                for (GetAllProductModel getAllProduct : lstGetAllProducts) {
                    stmt.bindString(1, getAllProduct.getCategory());
                    // The model's name is stored in the Product column. getAllProduct and
                    // searchAllProducts read that column back into setName.
                    stmt.bindString(2, getAllProduct.getName());
                    stmt.bindString(3, getAllProduct.getHomeBusiness());
                    stmt.bindString(4, getAllProduct.getBusinessUnit());
                    stmt.bindString(5, getAllProduct.getSupportURL());
                    stmt.bindString(6, getAllProduct.getIVRRoutingCategory());
                    stmt.bindString(7, getAllProduct.getSalesForceProductID());
                    stmt.bindString(8, getAllProduct.getImageURL());
                    stmt.bindString(9, getAllProduct.getThumbURL());
                    stmt.bindString(10, getAllProduct.getFamilyGroup());
                    stmt.bindString(11, getAllProduct.getDescription());
                    stmt.execute();
                }

                if (stmt != null) {
                    stmt.close();
                }
                acquireWritable().setTransactionSuccessful();
                release();
            }
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        } finally {
            acquireWritable().endTransaction();
        }
    }

    /**
     * Records a product view in a per-user most-recently-viewed list. Up to 3 distinct products
     * are kept for a logged-in user and 5 for a guest; guest rows use the is_guest_login resource
     * string in place of an xcloud_id. Example: a logged-in user has A, B and C and views D, so
     * the row with the oldest TimeStamp is deleted and D is inserted. Viewing B instead only
     * refreshes B's TimeStamp. Returns false only when an exception is caught.
     */
    public synchronized boolean saveRecentlyViewed(String product, String category, String salesForceProductID, String imageUrl, String Description, boolean isAccountSkip) {
        boolean isDataSaved = true;
        try {

            int totalRecentProdCount = 3;
            String is_guest_login = "";
            if (isAccountSkip) {
                totalRecentProdCount = 5;
                is_guest_login = context.getString(R.string.is_guest_login);
            } else {
                is_guest_login = getLogin().getXcloud_id();
            }

            // GROUP BY Product gives one row per distinct product, so the cursor's count below is
            // the number of different products this user has, even if a product was stored twice.
            String query = "select * from " + context.getResources().getString(R.string.Db_Recently_Viewed_Product_Table) + " where xcloud_id= ? GROUP BY Product ORDER BY Category ASC";
            Cursor c = acquireReadable().rawQuery(query, new String[]{String.valueOf(is_guest_login)});
            // At the limit, a new product replaces the oldest one of this user
            if (!getInstance().existsProduct(product,is_guest_login,true) && c.getCount() >= totalRecentProdCount) {
                // The subquery finds the product with this user's smallest TimeStamp. The outer
                // delete removes every row of that product for the same user, so duplicate rows of
                // that product go as well. The user key is bound twice, once for each part.
                query = "Delete from " + context.getResources().getString(R.string.Db_Recently_Viewed_Product_Table) + " where Product=(select Product from " + context.getResources().getString(R.string.Db_Recently_Viewed_Product_Table) + " where xcloud_id= ? ORDER BY TimeStamp ASC LIMIT 1) and xcloud_id= ?";
                acquireWritable().execSQL(query, new Object[]{String.valueOf(is_guest_login), String.valueOf(is_guest_login)});
            }
            if (!c.isClosed()) {
                c.close();
            }
            // The check runs again after the possible eviction. The eviction only ever removes a
            // product other than this one, so the answer for this product is unchanged, and the
            // method picks between refreshing the TimeStamp and inserting a new row.
            if (getInstance().existsProduct(product,is_guest_login,true)) {
                // The timestamp is written into the SQL text as a number, while the insert below
                // binds it with bindLong. Both paths therefore store the same numeric form, which
                // the ORDER BY TimeStamp in the eviction and in the recommendation queries relies
                // on.
                query = "Update Recently_Viewed_Product set TimeStamp='" + AppUtils.getCurrentTimestamp() + "' where xcloud_id=? and Product=?";
                acquireWritable().execSQL(query, new Object[]{String.valueOf(is_guest_login), String.valueOf(product)});
                release();

            } else {

                query = "INSERT INTO " + context.getResources().getString(R.string.Db_Recently_Viewed_Product_Table) + " (" + context.getResources().getString(R.string.TimeStamp) + "," + context.getResources().getString(R.string.xcloud_id) + "," + context.getResources().getString(R.string.Category) + "," + context.getResources().getString(R.string.Product) + "," + context.getResources().getString(R.string.SalesForceProductID) + "," + context.getResources().getString(R.string.ImageURL) + "," + context.getResources().getString(R.string.Description) + ") values(?,?,?,?,?,?,?)";

                SQLiteStatement stmt = acquireWritable().compileStatement(query);

                // TimeStamp is the value that eviction (oldest first) and getRecommendedProducts
                // and getRecentlyViewedMap (newest first) sort by.
                stmt.bindLong(1, AppUtils.getCurrentTimestamp());
                stmt.bindString(2, is_guest_login);
                stmt.bindString(3, category);
                stmt.bindString(4, product);
                stmt.bindString(5, salesForceProductID);
                stmt.bindString(6, imageUrl);
                stmt.bindString(7, Description);
                stmt.execute();
                stmt.close();
            }
            release();

        } catch (Exception ex) {
            isDataSaved = false;
            Log.d("Exception", ex.getMessage());

        }
        return isDataSaved;
    }
    /**
     * Reports whether a product is stored. With isReviced true it checks the recently viewed table
     * for this product and user key. With false it checks the registered Products table by name
     * only, for any registration. Both branches set the result from the row count, so the initial
     * true never reaches the caller. An exception returns false, which saveRecentlyViewed then
     * treats as a product it has not seen yet.
     */
    public boolean existsProduct(String product, String xcloud_id, boolean isReviced) {
        boolean isDataExist = true;
         Cursor c = null;
        try {
            if(isReviced) {
                c = acquireReadable().rawQuery("select * from Recently_Viewed_Product where Product=? and xcloud_id=?",
                        new String[]{String.valueOf(product), String.valueOf(xcloud_id)});

                if (c.getCount() > 0) {
                    isDataExist = true;
                } else {
                    isDataExist = false;
                }
                if (!c.isClosed())
                    c.close();
            }
            else{
                c = acquireReadable().rawQuery("select * from Products where Product=?",
                        new String[]{String.valueOf(product)});
                if (c.getCount() > 0) {
                    isDataExist = true;

                } else {
                    isDataExist = false;
                }
                if (!c.isClosed())
                    c.close();
            }
            release();
        } catch (Exception e) {
            e.printStackTrace();
            isDataExist = false;
        }
        return isDataExist;
    }
    /**
     * True when at least one recently viewed row carries this xcloud_id. The count is read before
     * the cursor is closed and release() runs, so closing does not change the result. Errors
     * return false.
     */
    public boolean hasRecentlyViewed(String xcloud_id) {
        boolean isExist = false;
        try {
            Cursor c = null;
            c = acquireReadable().rawQuery("select * from Recently_Viewed_Product where  xcloud_id = ?",
                    new String[]{String.valueOf(xcloud_id)});
            int count=c.getCount();
            if (!c.isClosed())
                c.close();
            release();
            if (count>0) {
                isExist = true;

            } else {
                isExist = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            isExist = false;
        }
        return isExist;
    }
    /**
     * Returns registered products that have a non-empty Category, one entry per product name,
     * sorted by Category. With GROUP BY Product, SQLite takes the other columns from one of the
     * grouped rows. A product registered twice therefore appears once, with only one of its
     * registrations' details.
     */
    public List<CustomerGetProductModel> getProducts() {

        List<CustomerGetProductModel> lstProdModel = new ArrayList<>();

        String query = "";
        try {
            query = "select * from " + context.getResources().getString(R.string.Db_Product_Table) + " where Category!='' GROUP BY Product ORDER BY Category ASC";
            Cursor cursor = acquireReadable().rawQuery(query, null);
            lstProdModel = toProductList(cursor);

            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return lstProdModel;
    }

    /**
     * Builds the list shown when offline data is combined. First come the registered products,
     * grouped and sorted as in getProducts. Then come this user's recently viewed products whose
     * names are not registered, as placeholder models. A placeholder fills only Product, Category,
     * ImageURL and SalesForceProductID, and puts "Offline" in the position where toProductList
     * passes the serial number, so callers can tell these entries apart from registered ones.
     */
    public List<CustomerGetProductModel> getProductsWithOffline() {
        List<CustomerGetProductModel> lstProdModel = new ArrayList<>();
        String query = "";
        try {
            query = "select * from " + context.getResources().getString(R.string.Db_Product_Table) + " where Category!='' GROUP BY Product ORDER BY Category ASC";
            Cursor cursor = acquireReadable().rawQuery(query, null);
            lstProdModel = toProductList(cursor);

            if (!cursor.isClosed()) {
                cursor.close();
            }

            // The NOT IN subquery names the Products table literally. A product that is both
            // registered and recently viewed therefore appears only once, from the registered
            // side.
            query = "select * from " + context.getResources().getString(R.string.Db_Recently_Viewed_Product_Table) + " where xcloud_id= ? and Product  NOT IN (Select distinct Product from Products)GROUP BY Product ORDER BY Category ASC";

            cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(getLogin().getXcloud_id())});
            if (cursor.moveToFirst()) {
                do {
                    // The constructor takes 29 arguments in the order toProductList uses. Counting
                    // from 1, position 5 is Product, 9 is the serial slot holding "Offline", 15 is
                    // Category, 18 is ImageURL and 22 is SalesForceProductID; every other position
                    // is "".
                    lstProdModel.add(new CustomerGetProductModel("", "", "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Product))), "", "", "", "Offline", "", "", "", "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Category))), "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.ImageURL))), "", "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SalesForceProductID))), "", "", "", "", "", "", ""));
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }

            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return lstProdModel;
    }
    /**
     * Returns the guest user's recently viewed products as placeholder models built like those in
     * getProductsWithOffline. The guest key is quoted straight into the SQL text instead of being
     * bound.
     */
    public List<CustomerGetProductModel> getRecentlyViewedProducts() {
        List<CustomerGetProductModel> lstProdModel = new ArrayList<>();
        String query = "";
        try {
            query = "select * from " + context.getResources().getString(R.string.Db_Recently_Viewed_Product_Table) + " where xcloud_id= '" + context.getString(R.string.is_guest_login) + "' GROUP BY Product ORDER BY Category ASC";
            Cursor cursor = acquireReadable().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    lstProdModel.add(new CustomerGetProductModel("", "", "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Product))), "", "", "", "Offline", "", "", "", "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Category))), "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.ImageURL))), "", "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SalesForceProductID))), "", "", "", "", "", "", ""));
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return lstProdModel;
    }

    /**
     * Finds one recently viewed product for either the guest key or the logged-in xcloud_id,
     * chosen by isAccountSkip. If several rows match, the last one read wins. If none matches, the
     * blank model is returned. The result is a placeholder with "Offline" in the serial slot, not
     * the full product details.
     */
    public CustomerGetProductModel getRecentlyViewedProduct(String product, boolean isAccountSkip) {
        String is_guest_login = "";
        if (isAccountSkip) {
            is_guest_login = context.getString(R.string.is_guest_login);
        } else {
            is_guest_login = getLogin().getXcloud_id();
        }


        CustomerGetProductModel customerProducts = new CustomerGetProductModel();
        String query = "";
        try {
            query = "select * from " + context.getResources().getString(R.string.Db_Recently_Viewed_Product_Table) + " where xcloud_id= ? and Product=?";
            Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(is_guest_login), String.valueOf(product)});
            if (cursor.moveToFirst()) {
                do {
                    customerProducts = new CustomerGetProductModel("", "", "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Product))), "", "", "", "Offline", "", "", "", "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Category))), "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.ImageURL))), "", "", "", cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SalesForceProductID))), "", "", "", "", "", "", "");

                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return customerProducts;
    }

    /**
     * Like getProducts but without GROUP BY, so each registration of a product is its own entry,
     * sorted only by Category.
     */
    public List<CustomerGetProductModel> getProductsWithCategory() {

        List<CustomerGetProductModel> lstProdModel = new ArrayList<>();

        String query = "";
        try {

            query = "select * from " + context.getResources().getString(R.string.Db_Product_Table) + " where Category!=''  ORDER BY Category ASC";

            Cursor cursor = acquireReadable().rawQuery(query, null);
            lstProdModel = toProductList(cursor);

            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return lstProdModel;
    }

    /**
     * Reads the first catalogue row whose Product equals productName, ignoring case. For example,
     * "abc" finds a row stored as "ABC". If nothing matches, the model from the no-argument
     * constructor is returned.
     */
    public GetAllProductModel getAllProduct(String productName) {

        GetAllProductModel getAllProduct = new GetAllProductModel();

        String query = "";
        try {

            query = "select * from " + context.getResources().getString(R.string.Db_All_Product_Table) + " where Product=? COLLATE NOCASE";

            Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(productName)});
            if (cursor.moveToFirst()) {
                getAllProduct.setName(cursor.getString(cursor.getColumnIndex(context.getString(R.string.Product))));
                getAllProduct.setBusinessUnit(cursor.getString(cursor.getColumnIndex(context.getString(R.string.BusinessUnit))));
                getAllProduct.setCategory(cursor.getString(cursor.getColumnIndex(context.getString(R.string.Category))));
                getAllProduct.setDescription(cursor.getString(cursor.getColumnIndex(context.getString(R.string.Description))));
                getAllProduct.setFamilyGroup(cursor.getString(cursor.getColumnIndex(context.getString(R.string.FamilyGroup))));
                getAllProduct.setHomeBusiness(cursor.getString(cursor.getColumnIndex(context.getString(R.string.homeBusiness))));
                getAllProduct.setImageURL(cursor.getString(cursor.getColumnIndex(context.getString(R.string.ImageURL))));
                getAllProduct.setIVRRoutingCategory(cursor.getString(cursor.getColumnIndex(context.getString(R.string.IVRRoutingCategory))));
                getAllProduct.setSalesForceProductID(cursor.getString(cursor.getColumnIndex(context.getString(R.string.SalesForceProductID))));
                getAllProduct.setSupportURL(cursor.getString(cursor.getColumnIndex(context.getString(R.string.SupportURL))));
                getAllProduct.setThumbURL(cursor.getString(cursor.getColumnIndex(context.getString(R.string.ThumbURL))));
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return getAllProduct;
    }

    /**
     * Searches the catalogue, leaving out rows whose familyGroup is REFURB or Service. In SQLite,
     * LIKE without wildcards acts as an equality test that ignores ASCII case. With
     * isFromAllProduct false, prodName is matched as a substring of Product or Description and
     * results are sorted by name. For example, "ab" becomes "%ab%". With true, args stays null and
     * every remaining row is returned in no set order.
     */
    public List<GetAllProductModel> searchAllProducts(String prodName, boolean isFromAllProduct) {
        List<GetAllProductModel> lstAllProdModel = new ArrayList<>();

        String query = "";
        String[] args = null;
        try {
            if (!isFromAllProduct) {
                query = "select distinct Category,Product,SalesForceProductID,ImageURL,Description from " + context.getResources().getString(R.string.Db_All_Product_Table) + "  where (Product like ? OR Description like ?) and familyGroup not like 'REFURB' and familyGroup not like 'Service' ORDER BY Product ASC";
                // prodName is bound rather than concatenated, but any % or _ it contains still
                // acts as a LIKE wildcard inside the pattern.
                args = new String[]{"%" + prodName + "%", "%" + prodName + "%"};
            } else {
                query = "select distinct Category,Product,SalesForceProductID,ImageURL,Description from " + context.getResources().getString(R.string.Db_All_Product_Table) + " where  familyGroup not like 'REFURB' and familyGroup not like 'Service'";
            }
            Cursor cursor = acquireReadable().rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    GetAllProductModel getAllProduct = new GetAllProductModel();
                    getAllProduct.setCategory(cursor.getString(cursor.getColumnIndex(context.getString(R.string.Category))));
                    getAllProduct.setName(cursor.getString(cursor.getColumnIndex(context.getString(R.string.Product))));
                    getAllProduct.setSalesForceProductID(cursor.getString(cursor.getColumnIndex(context.getString(R.string.SalesForceProductID))));
                    getAllProduct.setImageURL(cursor.getString(cursor.getColumnIndex(context.getString(R.string.ImageURL))));
                    getAllProduct.setDescription(cursor.getString(cursor.getColumnIndex(context.getString(R.string.Description))));
                    lstAllProdModel.add(getAllProduct);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.e("OfflineSearchProduct", "Exception :" + ex.getMessage());
            ex.printStackTrace();
        }
        return lstAllProdModel;
    }

    /**
     * Loads every registered product with a Category, then keeps in Java only those whose
     * SupportOTSAvailable equals AppUtils.SUPPORT_AVAILABLE, as judged by AppUtils.isEqual. If an
     * exception occurs after the load, the list may still hold unfiltered products when it is
     * returned.
     */
    public List<CustomerGetProductModel> getSupportedProducts() {

        List<CustomerGetProductModel> lstProdModel = new ArrayList<>();
        List<CustomerGetProductModel> lstSupportProdModel = new ArrayList<>();
        String query = "";
        try {

            query = "select * from " + context.getResources().getString(R.string.Db_Product_Table) + " where Category!='' ORDER BY Category ASC";
            Cursor cursor = acquireReadable().rawQuery(query, null);
            lstProdModel = toProductList(cursor);

            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
            for (CustomerGetProductModel prodModel : lstProdModel) {
                if (AppUtils.isEqual(prodModel.getSupportOTSAvailable(), AppUtils.SUPPORT_AVAILABLE))
                    lstSupportProdModel.add(prodModel);

            }
            // The filtered items are copied back into the list that will be returned, so that list
            // now holds only supported products.
            lstProdModel.clear();
            lstProdModel.addAll(lstSupportProdModel);
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return lstProdModel;
    }


    /**
     * Returns the distinct non-empty categories of registered products in ascending order. When
     * isSaveRecent is true, the label "Recently Viewed" is put first. That label matches the map
     * key used by getRecommendedProducts and getRecentlyViewedMap, so a screen can pair the two.
     */
    public List<String> getCategories( boolean isSaveRecent) {
        List<String> lstProdCat = new ArrayList<>();

        String query = "";
        try {
            query = "select distinct Category from " + context.getResources().getString(R.string.Db_Product_Table) + " where Category!='' ORDER BY Category ASC";

            if (isSaveRecent)
                lstProdCat.add("Recently Viewed");
            else
                lstProdCat = new ArrayList<>();
            Cursor cursor = acquireReadable().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    lstProdCat.add(cursor.getString(cursor.getColumnIndex("Category")));
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return lstProdCat;
    }

    /**
     * Maps each category of registered products to that category's products, sorted by name. It
     * runs one distinct-category query, then one query per category. The result is a HashMap, so
     * iterating over it does not follow the sorted category order; callers that need the order can
     * take it from getCategories.
     */
    public Map<String, List<CustomerGetProductModel>> getProductsByCategory() {

        List<String> lstProdCategory = new ArrayList<>();
        Map<String, List<CustomerGetProductModel>> mapCatProd = new HashMap<>();
        String query = "";
        try {

            query = "select distinct Category from " + context.getResources().getString(R.string.Db_Product_Table) + " where Category!='' ORDER BY Category ASC";

            Cursor cursor = acquireReadable().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    lstProdCategory.add(cursor.getString(cursor.getColumnIndex("Category")));
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

            for (String category : lstProdCategory) {

                query = "select * from " + context.getResources().getString(R.string.Db_Product_Table) + " where Category=? ORDER BY Product";
                Cursor cursor2 = acquireReadable().rawQuery(query, new String[]{String.valueOf(category)});
                // toProductList closes cursor2 itself when it had rows. The isClosed checks after
                // it cover the empty case, where the cursor is still open.
                mapCatProd.put(category, toProductList(cursor2));

                if (!cursor2.isClosed()) {
                    cursor2.close();
                }

                if (!cursor2.isClosed()) {
                    cursor2.close();
                }
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return mapCatProd;
    }

    /**
     * Builds the recommendation map for the product being shown. Under "Recently Viewed" are up to
     * two of the logged-in user's recent products, other than this one, as placeholder models.
     * Each registered category maps to its products minus this one. For example, with product "X"
     * in category "Routers", the "Routers" entry lists the other routers only. The grouping by
     * Category and Product comes before the TimeStamp ordering and the limit of two.
     */
    public Map<String, List<CustomerGetProductModel>> getRecommendedProducts(String product) {

        List<String> lstProdCategory = new ArrayList<>();
        Map<String, List<CustomerGetProductModel>> mapCatProd = new HashMap<>();
        String query = "";
        try {

            query = "select distinct Category from " + context.getResources().getString(R.string.Db_Product_Table) + " where Category!='' ORDER BY Category ASC";

            Cursor cursor = acquireReadable().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                do {
                    lstProdCategory.add(cursor.getString(cursor.getColumnIndex("Category")));
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

            ArrayList<CustomerGetProductModel> listProducts = new ArrayList<>();
            query = "select * from " + context.getResources().getString(R.string.Db_Recently_Viewed_Product_Table) + " where  xcloud_id= ?  and Product!=? GROUP BY Category,Product ORDER BY TimeStamp DESC limit 2";

            Cursor cursor3 = acquireReadable().rawQuery(query, new String[]{String.valueOf(getLogin().getXcloud_id()), String.valueOf(product)});
            if (cursor3.moveToFirst()) {
                do {
                    // Unlike the placeholders in getProductsWithOffline, these also fill
                    // Description, in position 16 of the 29 constructor arguments.
                    listProducts.add(new CustomerGetProductModel("", "", "", "", cursor3.getString(cursor3.getColumnIndex("Product")), "", "", "", "Offline", "", "", "", "", "", cursor3.getString(cursor3.getColumnIndex("Category")), cursor3.getString(cursor3.getColumnIndex("Description")), "", cursor3.getString(cursor3.getColumnIndex("ImageURL")), "", "", "", cursor3.getString(cursor3.getColumnIndex("SalesForceProductID")), "", "", "", "", "", "", ""));
                } while (cursor3.moveToNext());
            }

            mapCatProd.put("Recently Viewed", listProducts);
            if (!cursor3.isClosed()) {
                cursor3.close();
            }


            for (String category : lstProdCategory) {

                query = "select * from " + context.getResources().getString(R.string.Db_Product_Table) + " where Category=? and Product!=?" + " GROUP BY Category,Product ORDER BY Product ";
                Cursor cursor2 = acquireReadable().rawQuery(query, new String[]{String.valueOf(category), String.valueOf(product)});
                mapCatProd.put(category, toProductList(cursor2));

                if (!cursor2.isClosed()) {
                    cursor2.close();
                }

                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return mapCatProd;
    }

    /**
     * The guest version of the "Recently Viewed" part of getRecommendedProducts. It returns up to
     * five of the guest's products other than the one given, newest first. Five matches the guest
     * cap in saveRecentlyViewed, so every other stored guest product can appear.
     */
    public Map<String, List<CustomerGetProductModel>> getRecentlyViewedMap(String product) {
        Map<String, List<CustomerGetProductModel>> mapCatProd = new HashMap<>();
        String query = "";
        try {

            ArrayList<CustomerGetProductModel> listProducts = new ArrayList<>();
            query = "select * from " + context.getResources().getString(R.string.Db_Recently_Viewed_Product_Table) + " where  xcloud_id= '" + context.getString(R.string.is_guest_login) + "'  and Product!=? GROUP BY Category,Product ORDER BY TimeStamp DESC limit 5";

            Cursor cursor3 = acquireReadable().rawQuery(query, new String[]{String.valueOf(product)});
            if (cursor3.moveToFirst()) {
                do {
                    listProducts.add(new CustomerGetProductModel("", "", "", "", cursor3.getString(cursor3.getColumnIndex("Product")), "", "", "", "Offline", "", "", "", "", "", cursor3.getString(cursor3.getColumnIndex("Category")), cursor3.getString(cursor3.getColumnIndex("Description")), "", cursor3.getString(cursor3.getColumnIndex("ImageURL")), "", "", "", cursor3.getString(cursor3.getColumnIndex("SalesForceProductID")), "", "", "", "", "", "", ""));
                } while (cursor3.moveToNext());
            }

            mapCatProd.put("Recently Viewed", listProducts);
            if (!cursor3.isClosed()) {
                cursor3.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return mapCatProd;
    }

    /**
     * Replaces all cached RMAs. createdOn and updatedOn are reformatted with AppUtils.formatDate
     * into the database_date_format resource pattern. When updatedOn is empty, the formatted
     * created date is stored in its place, so updatedOn is filled for each row written here.
     * getRmas sorts with SQLite's datetime(), which gives NULL for text it cannot parse, so that
     * resource pattern must be one datetime() accepts.
     */
    public synchronized void saveRmas(List<RMAModel> lstRMAHistory) {
        try {

            acquireWritable().delete(context.getResources().getString(R.string.Db_Product_RMA_Table), null, null);
            String query = "INSERT INTO " + context.getResources().getString(R.string.Db_Product_RMA_Table) + " (" + context.getResources().getString(R.string.created_On) + "," + context.getResources().getString(R.string.exported_Location) + "," + context.getResources().getString(R.string.exported_On) + "," + context.getResources().getString(R.string.exported_Warehouse) + "," + context.getResources().getString(R.string.Product) + "," + context.getResources().getString(R.string.RMAItem1) + "," + context.getResources().getString(R.string.RMAItem2) + "," + context.getResources().getString(R.string.RMAType) + "," + context.getResources().getString(R.string.RMA_ID) + "," + context.getResources().getString(R.string.Registration_ID) + "," + context.getResources().getString(R.string.returned_On) + "," + context.getResources().getString(R.string.returned_Product) + "," + context.getResources().getString(R.string.returned_Serial_Number) + "," + context.getResources().getString(R.string.Serial_Number) + "," + context.getResources().getString(R.string.status) + "," + context.getResources().getString(R.string.updated_On) + "," + context.getResources().getString(R.string.shipped_Courier) + "," + context.getResources().getString(R.string.shipped_Courier_Tracking_Number) + "," + context.getResources().getString(R.string.shipped_On) + "," + context.getResources().getString(R.string.shipped_Product) + "," + context.getResources().getString(R.string.shipped_Serial_Number) + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            SQLiteStatement stmt = acquireWritable().compileStatement(query);
            for (RMAModel rmaHistory : lstRMAHistory) {
                // The other date fields, such as exportedOn, returnedOn and shippedOn, are stored
                // exactly as given. Only createdOn and updatedOn pass through formatDate.
                stmt.bindString(1,AppUtils.formatDate(rmaHistory.getCreated_On(),context.getString(R.string.database_date_format)));
                stmt.bindString(2, rmaHistory.getExported_Location());
                stmt.bindString(3, rmaHistory.getExported_On());
                stmt.bindString(4, rmaHistory.getExported_Warehouse());
                stmt.bindString(5, rmaHistory.getProduct());
                stmt.bindString(6, rmaHistory.getRMAItem1());
                stmt.bindString(7, rmaHistory.getRMAItem2());
                stmt.bindString(8, rmaHistory.getRMAType());
                stmt.bindString(9, rmaHistory.getRMA_ID());
                stmt.bindString(10, rmaHistory.getRegistration_ID());
                stmt.bindString(11, rmaHistory.getReturned_On());
                stmt.bindString(12, rmaHistory.getReturned_Product());
                stmt.bindString(13, rmaHistory.getReturned_Serial_Number());
                stmt.bindString(14, rmaHistory.getSerial_Number());
                stmt.bindString(15, rmaHistory.getStatus());
                if(rmaHistory.getUpdated_On().length()==0){
                    stmt.bindString(16,AppUtils.formatDate(rmaHistory.getCreated_On(),context.getString(R.string.database_date_format)));
                }
                else{
                    stmt.bindString(16, AppUtils.formatDate(rmaHistory.getUpdated_On(),context.getString(R.string.database_date_format)));
                }
                stmt.bindString(17, rmaHistory.getShipped_Courier());
                stmt.bindString(18, rmaHistory.getShipped_Courier_Tracking_Number());
                stmt.bindString(19, rmaHistory.getShipped_On());
                stmt.bindString(20, rmaHistory.getShipped_Product());
                stmt.bindString(21, rmaHistory.getShipped_Serial_Number());
                stmt.execute();
            }
            if (stmt != null) {
                stmt.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
    }

    /**
     * Returns RMAs sorted by their latest date, newest first. The empty string returns every RMA;
     * any other value filters by Registration_ID. shortDate is updatedOn, or createdOn when
     * updatedOn is empty, and datetime() parses it so that rows are sorted by time rather than as
     * text. A null registrationID does not equal "", so it takes the filtered branch and is bound
     * as "null".
     */
    public List<RMAModel> getRmas(String registrationID) {
        List<RMAModel> lstRMA = new ArrayList<>();

        String query = "";
        String[] args = null;
        try {
            if (Objects.equals(registrationID, ""))
                query = "select createdOn,exportedLocation,exportedOn,exportedWarehouse,Product,RMAItem1,RMAItem2,RMAType,RMAID,Registration_ID,returnedOn,returnedProduct,returnedSerialNumber,Serial_Number,status,updatedOn,shipped_Courier,shipped_Courier_Tracking_Number,shipped_On,shipped_Product,shipped_Serial_Number,(CASE WHEN updatedOn='' THEN createdOn ELSE updatedOn END) as shortDate from " + context.getResources().getString(R.string.Db_Product_RMA_Table) + " ORDER BY datetime(shortDate) DESC";
            else {
                query = "select createdOn,exportedLocation,exportedOn,exportedWarehouse,Product,RMAItem1,RMAItem2,RMAType,RMAID,Registration_ID,returnedOn,returnedProduct,returnedSerialNumber,Serial_Number,status,updatedOn,shipped_Courier,shipped_Courier_Tracking_Number,shipped_On,shipped_Product,shipped_Serial_Number,(CASE WHEN updatedOn='' THEN createdOn ELSE updatedOn END) as shortDate from " + context.getResources().getString(R.string.Db_Product_RMA_Table) + " where " + context.getResources().getString(R.string.Registration_ID) + "=? ORDER BY datetime(shortDate) DESC";
                args = new String[]{String.valueOf(registrationID)};
            }
            Cursor cursor = acquireReadable().rawQuery(query, args);
            if (cursor.moveToFirst()) {
                do {
                    lstRMA.add(new RMAModel(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.created_On))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.exported_Location))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.exported_On))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.exported_Warehouse))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Product))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.RMAItem1))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.RMAItem2))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.RMAType))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.RMA_ID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Registration_ID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.returned_On))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.returned_Product))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.returned_Serial_Number))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Serial_Number))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.status))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.updated_On))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.shipped_Courier))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.shipped_Courier_Tracking_Number))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.shipped_On))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.shipped_Product))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.shipped_Serial_Number)))));
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return lstRMA;
    }

    /**
     * Stores the one profile row, removing any earlier profile first. saveLogin reads this row's
     * email to decide whether a different user has logged in, and isProfileMissing compares
     * against it.
     */
    public synchronized void saveProfile(CustomerProfile profile) {

        try {
            acquireWritable().delete(context.getResources().getString(R.string.Db_Profile_Table), null, null);

            String query = "INSERT INTO " + context.getResources().getString(R.string.Db_Profile_Table) + " (" + context.getResources().getString(R.string.customerID) + "," + context.getResources().getString(R.string.first_Name) + "," + context.getResources().getString(R.string.last_Name) + "," + context.getResources().getString(R.string.customerEmail) + "," + context.getResources().getString(R.string.country) + ") values(?,?,?,?,?)";

            SQLiteStatement stmt = acquireWritable().compileStatement(query);

            stmt.bindString(1, profile.getCustomer_ID());
            stmt.bindString(2, profile.getFirst_Name());
            stmt.bindString(3, profile.getLast_Name());
            stmt.bindString(4, profile.getEmail());
            stmt.bindString(5, profile.getCountry());
            stmt.execute();
            stmt.close();
            release();

        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }

    }

    /**
     * Reads the first profile row into a model. The no-argument model is returned if the table is
     * empty or the read fails. In that case saveLogin's profile check sees whatever email that
     * blank model holds.
     */
    public CustomerProfile getProfile() {

        CustomerProfile profile = new CustomerProfile();

        String query = "";
        try {
            query = "select * from " + context.getResources().getString(R.string.Db_Profile_Table);

            Cursor cursor = acquireReadable().rawQuery(query, null);

            if (cursor.moveToFirst()) {
                profile.setCustomer_ID(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.customerID))));
                profile.setFirst_Name(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.first_Name))));
                profile.setLast_Name(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.last_Name))));
                profile.setEmail(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.customerEmail))));
                profile.setCountry(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.country))));
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return profile;
    }

    /**
     * Replaces all cached contracts with the given list. As with the other replace methods, an
     * empty list clears the table, and rows inserted before an exception stay.
     */
    public synchronized void saveContracts(List<ContractModel> lstContracts) {
        try {

            acquireWritable().delete(context.getResources().getString(R.string.Db_Product_Contract_Table), null, null);
            String query = "INSERT INTO " + context.getResources().getString(R.string.Db_Product_Contract_Table) + " (" + context.getResources().getString(R.string.Available) + "," + context.getResources().getString(R.string.Contract_ID) + "," + context.getResources().getString(R.string.Contract_type) + "," + context.getResources().getString(R.string.ExpiryDate) + "," + context.getResources().getString(R.string.InsertBy) + "," + context.getResources().getString(R.string.Purchase_Date) + "," + context.getResources().getString(R.string.Registration_ID) + ") values(?,?,?,?,?,?,?)";
            SQLiteStatement stmt = acquireWritable().compileStatement(query);
            for (ContractModel contract : lstContracts) {

                stmt.bindString(1, contract.getAvailable());
                stmt.bindString(2, contract.getContract_ID());
                stmt.bindString(3, contract.getContract_type());
                stmt.bindString(4, contract.getExpriyDate());
                stmt.bindString(5, contract.getInsertBy());
                stmt.bindString(6, contract.getPurchaseDate());
                stmt.bindString(7, contract.getRegistration_ID());
                stmt.execute();
            }
            if (stmt != null) {
                stmt.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
    }

    /**
     * Collects contracts. The rows for registrationID are always added, and when from is "Home",
     * same-case or not, contracts of other registrations whose Contract_type starts with the
     * quoted patterns are added first. An empty or unknown from skips that first query. Errors are
     * printed rather than logged, and the contracts found up to that point are returned.
     */
    public List<ContractModel> getContracts(String registrationID, String from) {
        List<ContractModel> lstContracts = new ArrayList<>();

        String query = "";
        try {
            if (from.equalsIgnoreCase("Home")) {
                query = "select * from " + context.getResources().getString(R.string.Db_Product_Contract_Table) + " where " + context.getResources().getString(R.string.Registration_ID) + "!=? and  LOWER(" + context.getResources().getString(R.string.Contract_type) + " like LOWER('Extended Configuration Support%') OR " + context.getResources().getString(R.string.Contract_type) + " like LOWER('Gearhead%'))";

                Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(registrationID)});
                if (cursor.moveToFirst()) {
                    do {
                        lstContracts.add(new ContractModel(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Available))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Contract_ID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Contract_type))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.ExpiryDate))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.InsertBy))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Purchase_Date))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Registration_ID)))));
                    } while (cursor.moveToNext());
                }

                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

            query = "select * from " + context.getResources().getString(R.string.Db_Product_Contract_Table) + " where " + context.getResources().getString(R.string.Registration_ID) + "=?";
            Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(registrationID)});
            if (cursor.moveToFirst()) {
                do {
                    lstContracts.add(new ContractModel(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Available))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Contract_ID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Contract_type))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.ExpiryDate))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.InsertBy))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Purchase_Date))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Registration_ID)))));
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return lstContracts;
    }

    /**
     * Counts rows by loading them all and reading the cursor's count, so the cost grows with the
     * size of the table. An empty table, or an error, gives 0. tableName is concatenated into the
     * SQL, so it must be a trusted table name such as a resource value.
     */
    public Integer getRowCount(String tableName) {

        int rowCount = 0;

        try {
            Cursor cursor = acquireReadable().rawQuery("select * from " + tableName, null);

            if (cursor.moveToFirst()) {
                rowCount = cursor.getCount();
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return rowCount;
    }

    /**
     * Deletes every row of the named table. This method has no try block and does not call
     * release(), so an error reaches the caller. saveLogin calls it inside its own try block.
     */
    public void clearTable(String tableName) {
        acquireWritable().delete(tableName, null, null);
    }

    /**
     * Reads the first login row into a model; with no row, the no-argument model is returned. Most
     * per-user methods call this for the xcloud_id, so each such call runs another query on the
     * login table. The row also supplies the customerPassword column, which saveLogin never fills,
     * so that value comes from whatever the table holds.
     */
    public CustomerLoginResponse getLogin() {
        CustomerLoginResponse loginResponse = new CustomerLoginResponse();
        try {
            String query = "";
            if (!acquireReadable().isOpen())
                acquireReadable().beginTransaction();
            query = "select * from " + context.getResources().getString(R.string.Db_Login_Table);
            Cursor cursor = acquireReadable().rawQuery(query, null);
            if (cursor.moveToFirst()) {
                loginResponse = new CustomerLoginResponse(cursor.getInt(cursor.getColumnIndex(context.getResources().getString(R.string.customerID))), Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.emailConfirmed)))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.portalID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.sessionID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.xcloud_id))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.xcloud_token))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.customerEmail))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.customerPassword))));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return loginResponse;
    }

    /**
     * Finds a registered product by Registration_ID when isRegistration is true, otherwise by
     * Serial_Number. The match uses '=' and is case-sensitive, and serials are stored upper-cased,
     * so a lower-case serial finds nothing. If several rows match, the last one read is returned.
     * If none matches, the blank model is returned.
     */
    public CustomerGetProductModel getProductByRegistrationOrSerial(String identifier, boolean isRegistration) {
        CustomerGetProductModel customerProducts = new CustomerGetProductModel();
        try {
            Cursor cursor = null;

            if (isRegistration)
                cursor = acquireReadable().rawQuery("select * from " + context.getResources().getString(R.string.Db_Product_Table) + " where Registration_ID=?", new String[]{String.valueOf(identifier)});
            else
                cursor = acquireReadable().rawQuery("select * from " + context.getResources().getString(R.string.Db_Product_Table) + " where Serial_Number=?", new String[]{String.valueOf(identifier)});

            if (cursor.moveToFirst()) {
                do {
                    customerProducts = new CustomerGetProductModel(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.AcExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Country_Purchased))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.HwExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.IP_Address))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Product))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.PsExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Purchase_Date))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Registration_ID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Serial_Number))).toUpperCase(), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportChatAvailable))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportOTSAvailable))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportPhoneAvailable))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SwExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Warranty))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Category))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Description))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.IVRRoutingCategory))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.ImageURL))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWChatExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWOTSExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWPhoneExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SalesForceProductID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportURL))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.ThumbURL))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.homeBusiness))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Community_Support))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWChatLifetime))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWOTSLifetime))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWPhoneLifetime))));
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return customerProducts;
    }

    /**
     * Returns the registered product whose name matches exactly. If the product is registered more
     * than once, the last row read wins. If it is not registered, the model from the no-argument
     * constructor is returned.
     */
    public CustomerGetProductModel getProductByName(String product) {
        CustomerGetProductModel customerProducts = new CustomerGetProductModel();

        try {
            Cursor cursor = null;

            cursor = acquireReadable().rawQuery("select * from " + context.getResources().getString(R.string.Db_Product_Table) + " where Product=?", new String[]{String.valueOf(product)});


            if (cursor.moveToFirst()) {
                do {
                    customerProducts = new CustomerGetProductModel(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.AcExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Country_Purchased))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.HwExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.IP_Address))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Product))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.PsExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Purchase_Date))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Registration_ID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Serial_Number))).toUpperCase(), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportChatAvailable))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportOTSAvailable))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportPhoneAvailable))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SwExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Warranty))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Category))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Description))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.IVRRoutingCategory))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.ImageURL))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWChatExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWOTSExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWPhoneExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SalesForceProductID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportURL))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.ThumbURL))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.homeBusiness))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Community_Support))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWChatLifetime))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWOTSLifetime))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWPhoneLifetime))));
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return customerProducts;
    }

    /**
     * Turns each row of a product-table cursor into a model, passing the 29 columns in the
     * constructor's order and upper-casing the serial number. The cursor must include every one of
     * those columns. When the cursor has rows, it is closed here; when it is empty, it is left
     * open for the caller to close. Every caller in this class checks isClosed before closing.
     */
    private List<CustomerGetProductModel> toProductList(Cursor cursor) {
        List<CustomerGetProductModel> lstProdModel = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                lstProdModel.add(new CustomerGetProductModel(cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.AcExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Country_Purchased))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.HwExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.IP_Address))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Product))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.PsExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Purchase_Date))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Registration_ID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Serial_Number))).toUpperCase(), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportChatAvailable))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportOTSAvailable))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportPhoneAvailable))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SwExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Warranty))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Category))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Description))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.IVRRoutingCategory))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.ImageURL))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWChatExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWOTSExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWPhoneExpiry))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SalesForceProductID))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SupportURL))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.ThumbURL))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.homeBusiness))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Community_Support))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWChatLifetime))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWOTSLifetime))), cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.SWPhoneLifetime)))));
            } while (cursor.moveToNext());

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return lstProdModel;
    }

    /**
     * Returns the newest Case_ID saved by saveChatCase for this serial number and flag for the
     * logged-in user within the last six hours, or "" when there is none. Both bounds use the same
     * zero-padded pattern, so BETWEEN compares text in time order. For example, at 03:10 the lower
     * bound is 21:10 of the previous day, which still sorts lower because the date part comes
     * first.
     */
    public String getLatestCaseId(String serialNumber, int isChatSupport) {
        Calendar currentTime = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = s.format(currentTime.getTime());

        Calendar lastTime1 = Calendar.getInstance();
        lastTime1.setTime(currentTime.getTime());
        // Calendar.HOUR used with add() shifts the time by six hours and carries into the date
        // when needed, so the window is correct across midnight.
        lastTime1.add(Calendar.HOUR, -6);
        String lastTime = s.format(lastTime1.getTime());
        String mLatestCaseId = "";
        try {

            // BETWEEN includes both ends, so a case stamped in the current minute, or exactly six
            // hours ago to the minute, still counts.
            String query = "select " + context.getResources().getString(R.string.Case_ID) + " from " + context.getResources().getString(R.string.Db_ChatCase_Table) +
                    " where " + context.getResources().getString(R.string.isChatSupportCase) + "='" + isChatSupport + "' and " + context.getResources().getString(R.string.Serial_Number) + "=? and " +
                    context.getResources().getString(R.string.caseDateTime) + " BETWEEN '" + lastTime + "' and '" + time +
                    "' and " + context.getResources().getString(R.string.xcloud_id) + "=?" +
                    " ORDER BY " + context.getResources().getString(R.string.Case_ID) + " DESC LIMIT 1";
            Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(serialNumber), String.valueOf(getLogin().getXcloud_id())});
            if (cursor.moveToFirst()) {
                mLatestCaseId = cursor.getString(cursor.getColumnIndex(context.getResources().getString(R.string.Case_ID)));
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
        }
        return mLatestCaseId;
    }

    /**
     * Removes the logged-in user's chat case rows for one serial number and flag value.
     * saveChatCase calls it before inserting, which leaves the newest case for that serial and
     * flag for getLatestCaseId to find.
     */
    public void deleteChatCase(String serialNumber, int isChatSupport) {
        try {
            String query = "delete from " + context.getString(R.string.Db_ChatCase_Table) + " where " + context.getString(R.string.xcloud_id) +
                    "=? and " + context.getString(R.string.Serial_Number) + "=? and " + context.getResources().getString(R.string.isChatSupportCase) + "='" + isChatSupport + "'";

            acquireWritable().execSQL(query, new Object[]{String.valueOf(getLogin().getXcloud_id()), String.valueOf(serialNumber)});
            release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a favourite video row for the logged-in user. Nothing checks for duplicates, so saving
     * the same video twice stores two rows. removeFavouriteVideo deletes by videoID and user, so
     * it removes all copies at once.
     */
    public synchronized void saveFavouriteVideo(String product, String category, String videoID, String title, String desc, String thumbnails) {
        try {
            ContentValues values = new ContentValues();
            values.put(context.getString(R.string.xcloud_id), getLogin().getXcloud_id());
            values.put(context.getString(R.string.Product), product);
            values.put(context.getString(R.string.Category), category);
            values.put(context.getString(R.string.videoID), videoID);
            values.put(context.getString(R.string.title), title);
            values.put(context.getString(R.string.desc), desc);
            values.put(context.getString(R.string.thumbnails), thumbnails);

            acquireWritable().insert(context.getString(R.string.Db_Favourites_Table), null, values);
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every favourite video of the logged-in user, in the order the query returns them.
     * Each row fills the model's product, category, title, description, thumbnail URL and video
     * ID.
     */
    public List<UpdatedYoutubeModel> getFavouriteVideos() {
        List<UpdatedYoutubeModel> lstFavVideos = new ArrayList<>();
        String query = "";
        try {

            query = "select * from " + context.getString(R.string.Db_Favourites_Table) + " where " + context.getString(R.string.xcloud_id) +
                    "=?";

            Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(getLogin().getXcloud_id())});
            if (cursor.moveToFirst()) {
                do {
                    UpdatedYoutubeModel youtubeModel = new UpdatedYoutubeModel();
                    youtubeModel.setProductName(cursor.getString(cursor.getColumnIndex(context.getString(R.string.Product))));
                    youtubeModel.setCategoryName(cursor.getString(cursor.getColumnIndex(context.getString(R.string.Category))));
                    youtubeModel.setYoutubeDescription(cursor.getString(cursor.getColumnIndex(context.getString(R.string.desc))));
                    youtubeModel.setYoutubeThumbnailURL(cursor.getString(cursor.getColumnIndex(context.getString(R.string.thumbnails))));
                    youtubeModel.setYoutubeVideoID(cursor.getString(cursor.getColumnIndex(context.getString(R.string.videoID))));
                    youtubeModel.setYoutubeTitle(cursor.getString(cursor.getColumnIndex(context.getString(R.string.title))));
                    lstFavVideos.add(youtubeModel);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstFavVideos;
    }

    /**
     * True when the logged-in user has at least one favourite row with this video ID. An exception
     * leaves the result false.
     */
    public Boolean isFavouriteVideo(String videoId) {
        Boolean isDataExist = false;
        String query = "";
        try {
            query = "select * from " + context.getString(R.string.Db_Favourites_Table) + " where " + context.getString(R.string.videoID) +
                    "=? and " + context.getString(R.string.xcloud_id) + "=?";

            Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(videoId), String.valueOf(getLogin().getXcloud_id())});
            if (cursor.getCount() > 0)
                isDataExist = true;
            if (!cursor.isClosed())
                cursor.close();

            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDataExist;
    }

    /**
     * Adds a favourite article for the logged-in user. When product is "OpenSearch", ignoring
     * case, the stored Product becomes the user's xcloud_id, an underscore and the product. For
     * example, for user "u1" it is "u1_OpenSearch". That value never matches a real product, so
     * getFavouriteArticles reads these rows with its second, separate query.
     */
    public synchronized void saveFavouriteArticle(String id, String product, String title, String category) {
        try {
            ContentValues values = new ContentValues();
            values.put(context.getString(R.string.xcloud_id), getLogin().getXcloud_id());
            values.put(context.getString(R.string.articleID), id);

            if (product.equalsIgnoreCase("OpenSearch"))
                values.put(context.getString(R.string.Product), getLogin().getXcloud_id() + "_" + product);
            else
                values.put(context.getString(R.string.Product), product);

            values.put(context.getString(R.string.title), title);
            values.put(context.getString(R.string.Category), category);

            acquireWritable().insert(context.getString(R.string.Db_Article_Favourites_Table), null, values);
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers the logged-in user's favourite articles. The first query joins each favourite with
     * the union of registered products and all recently viewed rows to attach that product's
     * category as productCategory. GROUP BY keeps one row per product, article, title and
     * category. The second query adds the user's search favourites, stored with the xcloud_id
     * prefix by saveFavouriteArticle, with an empty productCategory.
     */
    public List<ArticleFavouriteModel> getFavouriteArticles() {
        List<ArticleFavouriteModel> lstFavArticle = new ArrayList<>();
        String query = "";
        try {

            // The join is written as INNER JOIN with the condition in WHERE, which gives the same
            // rows as an ON clause. UNION removes duplicate product and category pairs that appear
            // in both tables.
            query = "select a.articleID,a.title,a.Category,a.Product,b.Category as productCategory from " + context.getString(R.string.Db_Article_Favourites_Table)
                    + " a INNER JOIN  (select Product,Category from Products UNION select Product,Category from Recently_Viewed_Product) b " +
                    "where a.Product=b.product and a." + context.getString(R.string.xcloud_id) + "=? GROUP BY b.Product,a.articleID,a.title,a.Category";

            Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(getLogin().getXcloud_id())});
            if (cursor.moveToFirst()) {
                do {
                    // The fifth column, b.Category aliased as productCategory, is read by its
                    // position (4). This depends on it staying fifth in the select list.
                    lstFavArticle.add(new ArticleFavouriteModel(cursor.getString(cursor.getColumnIndex(context.getString(R.string.articleID))), cursor.getString(cursor.getColumnIndex(context.getString(R.string.title))), cursor.getString(cursor.getColumnIndex(context.getString(R.string.Category))), cursor.getString(cursor.getColumnIndex(context.getString(R.string.Product))), cursor.getString(4)));
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

            query = "select a.articleID,a.title,a.Category,a.Product from " + context.getString(R.string.Db_Article_Favourites_Table)
                    + " a " + "where a.Product=? and a." + context.getString(R.string.xcloud_id) + "=? GROUP BY a.articleID,a.title,a.Category";

            Cursor cursor2 = acquireReadable().rawQuery(query, new String[]{getLogin().getXcloud_id() + "_" + "OpenSearch", String.valueOf(getLogin().getXcloud_id())});
            if (cursor2.moveToFirst()) {
                do {
                    lstFavArticle.add(new ArticleFavouriteModel(cursor2.getString(cursor2.getColumnIndex(context.getString(R.string.articleID))), cursor2.getString(cursor2.getColumnIndex(context.getString(R.string.title))), cursor2.getString(cursor2.getColumnIndex(context.getString(R.string.Category))), cursor2.getString(cursor2.getColumnIndex(context.getString(R.string.Product))), ""));
                } while (cursor2.moveToNext());
            }
            if (!cursor2.isClosed()) {
                cursor2.close();
            }
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lstFavArticle;
    }

    /**
     * True when the logged-in user has favourited this article under this category.
     * removeFavouriteArticle matches only article ID and user, so it deletes the article under
     * every category.
     */
    public Boolean isFavouriteArticle(String id, String category) {
        Boolean isDataExist = false;
        String query = "";
        try {
            query = "select * from " + context.getString(R.string.Db_Article_Favourites_Table) + " where " + context.getString(R.string.articleID) +
                    "=? and " + context.getString(R.string.Category) + "=? and " + context.getString(R.string.xcloud_id) + "=?";

            Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(id), String.valueOf(category), String.valueOf(getLogin().getXcloud_id())});
            if (cursor.getCount() > 0)
                isDataExist = true;
            if (!cursor.isClosed())
                cursor.close();

            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDataExist;
    }

    public void removeFavouriteVideo(String videoId) {
        try {
            String query = "delete from " + context.getString(R.string.Db_Favourites_Table) + " where " + context.getString(R.string.videoID) +
                    "=? and " + context.getString(R.string.xcloud_id) + "=?";

            acquireWritable().execSQL(query, new Object[]{String.valueOf(videoId), String.valueOf(getLogin().getXcloud_id())});
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFavouriteArticle(String id) {
        try {
            String query = "delete from " + context.getString(R.string.Db_Article_Favourites_Table) + " where " + context.getString(R.string.articleID) +
                    "=? and " + context.getString(R.string.xcloud_id) + "=?";

            acquireWritable().execSQL(query, new Object[]{String.valueOf(id), String.valueOf(getLogin().getXcloud_id())});
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when no stored profile matches all three values, ignoring case, and also when
     * an error occurs. False means the stored profile already holds these exact values. Example:
     * stored "Ann", "Lee", "US" and input "ann", "LEE", "us" give false. A null argument throws on
     * toLowerCase, which is caught and returns true.
     */
    public Boolean isProfileMissing(String first_Name, String last_Name, String country) {
        Boolean isDataExist = false;
        String query = "";
        try {
            query = "select * from " + context.getResources().getString(R.string.Db_Profile_Table) + " where  LOWER(" + context.getResources().getString(R.string.first_Name) + ")=? and  LOWER(" + context.getResources().getString(R.string.country) + ")=? and  LOWER(" + context.getResources().getString(R.string.last_Name) + ")=?";

            // The bound values are in the order of the ? marks in the query: first name, then
            // country, then last name. This is not the order of the method's parameters.
            Cursor cursor = acquireReadable().rawQuery(query, new String[]{first_Name.toLowerCase(), country.toLowerCase(), last_Name.toLowerCase()});
            if (cursor.getCount() > 0)
                isDataExist = false;
            else
                isDataExist = true;
            if (!cursor.isClosed()) {
                cursor.close();
            }
            release();
        } catch (Exception e) {
            isDataExist = true;
            e.printStackTrace();
        }
        return isDataExist;
    }

    /**
     * Caches one response body under a category and productCategory pair. Any earlier entry for
     * the pair is deleted first, so at most one row per pair is written here. The text is stored
     * as UTF-8 bytes in a blob. The downloadTime column that the reader filters on is not bound
     * here, so its value comes from the table definition.
     */
    public synchronized void saveOfflineResource(String category, String productCategory, String response, String baseAPI) {
        try {
            if (countOfflineResource(category, productCategory) > 0)
                deleteOfflineResource(category, productCategory);

            String query = "INSERT INTO " + context.getResources().getString(R.string.Db_Offline_Resource_Table) + " (" + context.getResources().getString(R.string.Category) + "," + context.getResources().getString(R.string.productCategory) + "," + context.getResources().getString(R.string.response) + ") values(?,?,?)";
            SQLiteStatement stmt = acquireWritable().compileStatement(query);
            stmt.bindString(1, category);
            stmt.bindString(2, productCategory);
            stmt.bindBlob(3, response.getBytes(StandardCharsets.UTF_8));
            stmt.execute();
            stmt.close();
            release();
        } catch (Exception ex) {
            Log.d("Resource Insert Ex", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Returns a cached response that is still within its freshness window, or null. With a
     * network, the window is resourceMins minutes; without one, it is cacheExpiryMinutes (1200).
     * For example, with resourceMins 10, an entry downloaded 12 minutes ago is rejected online but
     * accepted offline. SQLite's datetime('now') is in UTC, so downloadTime must be stored in UTC
     * for the window to be right. This method has no outer try block, so a failing query throws to
     * the caller.
     */
    public Object getOfflineResource(String category, String productCategory, int resourceMins) {
        release();
        String query = "";

        // Cached entries are accepted for the given minutes, or for the long expiry otherwise
        if(AppUtils.isNetworkAvailable(context)){
         // The int is written into the datetime modifier text. For example, 10 gives '-10
         // minutes'.
         query = "select * from " + context.getString(R.string.Db_Offline_Resource_Table) + " where " +
                context.getString(R.string.Category) + "=? and " +
                context.getString(R.string.productCategory) + "=? and datetime(" +
                context.getString(R.string.downloadTime) + ") >= datetime('now', '-" + resourceMins + " minutes')";
    }else{
          query = "select * from " + context.getString(R.string.Db_Offline_Resource_Table) + " where " +
                context.getString(R.string.Category) + "=? and " +
                context.getString(R.string.productCategory) + "=? and datetime(" +
                context.getString(R.string.downloadTime) + ") >= datetime('now', '-" + cacheExpiryMinutes + " minutes')";
    }

        Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(category), String.valueOf(productCategory)});
        // Only the first row is used. If the stored text cannot be parsed, the exception is caught
        // and printed, and the code falls through to the null return below.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            try {
                // new String(byte[]) decodes with the platform's default charset, which is UTF-8
                // on Android, the same encoding used by saveOfflineResource and
                // saveOfflineArticle.
                String jsonString = new String(cursor.getBlob(cursor.getColumnIndex(context.getString(R.string.response))));
                cursor.close();
                release();
                // Security advisory and YouTube entries are stored as JSON arrays; every other
                // category is parsed as a JSONObject. Passing a new category whose body is an
                // array would make parsing fail and return null.
                if (category.equals(getInstance().securityAdvisoryType) || category.equals(getInstance().youtubeType))
                    return new JSONArray(jsonString);
                else
                    return new JSONObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
                cursor.close();
                release();
            }
        }
        cursor.close();
        release();
        return null;
    }

    /**
     * Counts the cached rows for one category and productCategory pair. saveOfflineResource uses
     * the count to decide whether to delete the pair before inserting. This method has no try
     * block, so a failing query throws to saveOfflineResource, whose own catch logs it and skips
     * the insert.
     */
    private int countOfflineResource(String category, String productCategory) {
        release();
        String query = "select * from " + context.getString(R.string.Db_Offline_Resource_Table) + " where " +
                context.getString(R.string.Category) + "=? and " +
                context.getString(R.string.productCategory) + "=?";

        Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(category), String.valueOf(productCategory)});
        int count = cursor.getCount();
        cursor.close();
        release();
        return count;
    }

    private void deleteOfflineResource(String category, String productCategory) {
        try {
            String query = "delete from " + context.getString(R.string.Db_Offline_Resource_Table) +
                    " where " + context.getString(R.string.Category) + "=? and " + context.getString(R.string.productCategory)
                    + "=?";

            acquireWritable().execSQL(query, new Object[]{String.valueOf(category), String.valueOf(productCategory)});
            release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one value from a JSON object as text. It returns "" for a null object, a missing key
     * or a JSONException. org.json's getString turns a non-string value into text, so a number 5
     * comes back as "5". The method does not touch the database.
     */
    public String getJsonString(JSONObject needJson, String key) {
        String data = "";
        try {

            if (needJson == null) {
                Log.d("Json Validation", "Empty Json");
            } else if (needJson.has(key)) {
                if (needJson.getString(key) != null)
                    data = needJson.getString(key);
            }


        } catch (JSONException e) {
            Log.e("Json Validation", e.getMessage());
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Caches one article body under its category and article ID, using the same delete-then-insert
     * and UTF-8 blob storage as saveOfflineResource. getOfflineArticle reads it back only as a
     * JSONObject.
     */
    public synchronized void saveOfflineArticle(String articleID, String category, String response) {
        try {
            if (countOfflineArticle(articleID, category) > 0)
                deleteOfflineArticle(articleID, category);

            String query = "INSERT INTO " + context.getResources().getString(R.string.Db_Offline_Article_Table) + " (" + context.getResources().getString(R.string.Category) + "," + context.getResources().getString(R.string.articleID) + "," + context.getResources().getString(R.string.response) + ") values(?,?,?)";
            SQLiteStatement stmt = acquireWritable().compileStatement(query);
            stmt.bindString(1, category);
            stmt.bindString(2, articleID);
            stmt.bindBlob(3, response.getBytes(StandardCharsets.UTF_8));
            stmt.execute();
            stmt.close();
            release();
        } catch (Exception ex) {
            Log.d("Resource Insert Ex", ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Counts the cached rows for one article and category. The bound values follow the order of
     * the ? marks, category first, which is the reverse of the parameter order.
     */
    private int countOfflineArticle(String articleID, String category) {
        release();
        String query = "select * from " + context.getString(R.string.Db_Offline_Article_Table) + " where " +
                context.getString(R.string.Category) + "=? and " +
                context.getString(R.string.articleID) + "=?";

        Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(category), String.valueOf(articleID)});
        int count = cursor.getCount();
        cursor.close();
        release();
        return count;
    }

    /**
     * Deletes the cached body for one article and category. Its bound values are also in ? order,
     * category before article ID.
     */
    private void deleteOfflineArticle(String articleID, String category) {
        try {
            String query = "delete from " + context.getString(R.string.Db_Offline_Article_Table) +
                    " where " + context.getString(R.string.Category) + "=? and " + context.getString(R.string.articleID)
                    + "=?";

            acquireWritable().execSQL(query, new Object[]{String.valueOf(category), String.valueOf(articleID)});
            release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the cached article as a JSONObject while it is inside the window, or null. The
     * window is articleMins minutes with a network, otherwise 1200. The UTC rule and the
     * fall-through to null on a parse failure are the same as in getOfflineResource.
     */
    public Object getOfflineArticle(String articleID, String category, int articleMins) {
        release();
        String query = "";
        if(AppUtils.isNetworkAvailable(context)){
             query = "select * from " + context.getString(R.string.Db_Offline_Article_Table) + " where " +
                    context.getString(R.string.Category) + "=? and " +
                    context.getString(R.string.articleID) + "=? and datetime(" +
                    context.getString(R.string.downloadTime) + ") >= datetime('now', '-" + articleMins + " minutes')";
        }else{
             query = "select * from " + context.getString(R.string.Db_Offline_Article_Table) + " where " +
                    context.getString(R.string.Category) + "=? and " +
                    context.getString(R.string.articleID) + "=? and datetime(" +
                    context.getString(R.string.downloadTime) + ") >= datetime('now', '-" + cacheExpiryMinutes + " minutes')";
        }


        Cursor cursor = acquireReadable().rawQuery(query, new String[]{String.valueOf(category), String.valueOf(articleID)});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            try {
                String jsonString = new String(cursor.getBlob(cursor.getColumnIndex(context.getString(R.string.response))));
                cursor.close();
                release();
                return new JSONObject(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
                cursor.close();
                release();
            }
        }
        cursor.close();
        release();
        return null;
    }

    /**
     * Creates or drops two indexes on the catalogue table, one on Product and one on Description.
     * CREATE INDEX has no IF NOT EXISTS, so creating while the indexes already exist throws, and
     * nothing here catches it. The drop uses IF EXISTS, so it can be repeated without error.
     */
    public void setProductIndexes(boolean toCreate) {
        if (toCreate) {
            String indexQuery = "CREATE INDEX allproduct_product_idx ON " + context.getResources().getString(R.string.Db_All_Product_Table) + "(" + context.getResources().getString(R.string.Product) + ");";
            SQLiteStatement stmt22 = acquireWritable().compileStatement(indexQuery);
            stmt22.execute();
            stmt22.close();

            String indexQuery2 = "CREATE INDEX allproduct_description_idx ON " + context.getResources().getString(R.string.Db_All_Product_Table) + "(" + context.getResources().getString(R.string.Description) + ");";
            SQLiteStatement stmt23 = acquireWritable().compileStatement(indexQuery2);
            stmt23.execute();
            stmt23.close();
        } else {
            SQLiteStatement stmt22 = acquireWritable().compileStatement("DROP INDEX IF EXISTS allproduct_product_idx ;");
            stmt22.execute();
            stmt22.close();

            SQLiteStatement stmt23 = acquireWritable().compileStatement("DROP INDEX IF EXISTS allproduct_description_idx ;");
            stmt23.execute();
            stmt23.close();
        }

        release();
        release();
    }
}
