/*
 * Creates and opens an encrypted SQLCipher database whose name and password come from string
 * resources, and shares one open handle among callers. The constructor hands the name and schema
 * version to the helper base class. The base class runs onCreate or onUpgrade the first time the
 * file is opened, and each table and column name is read from resources at that point.
 * acquireReadable and acquireWritable count callers on openCount and open the handle only for the
 * first one. release counts down and closes the handle when the count reaches zero, so every
 * acquire call should be paired with exactly one release.
 */
package com.torvilor.support.database;

import android.content.Context;
import android.util.Log;

import com.torvilor.support.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Package-private helper. Other classes in this package open the database through the acquire and
 * release pair rather than calling the base class's getter methods directly.
 */
class DatabaseHelper extends SQLiteOpenHelper {
    // Suffix used with the db name.
    private static String dbSuffix = ".db";
    /**
     * Schema version passed to the base class. If the file on disk has a lower version, opening it
     * runs onUpgrade. Raising this number needs a matching branch in onUpgrade, and the same
     * change must be made in onCreate for new installs.
     */
    private static int version = 2;
    /**
     * Kept so that onCreate, onUpgrade and the acquire methods can read table names, column names
     * and the password from resources after the constructor has returned.
     */
    private Context context;
    /**
     * Single handle shared by every caller of the acquire methods. It is null until the first
     * acquire and is set back to null when release closes it.
     */
    private SQLiteDatabase database;
    /**
     * Number of callers currently holding the handle. It is changed only inside the synchronized
     * acquire and release methods.
     */
    private AtomicInteger openCount = new AtomicInteger();

    /**
     * Builds the helper without opening the file. The database is created, upgraded or opened
     * later, when one of the acquire methods asks the base class for a handle.
     */
    DatabaseHelper(Context context) {
        // The file name is the DbName resource followed by ".db". The cursor factory is null, so
        // the default one is used, and the version is the static field above.
        super(context, context.getResources().getString(R.string.DbName) + dbSuffix, null, version);
        // Any exception while removing the separate file below is printed and swallowed, so
        // construction still succeeds.
        try {
            // This is set after super returns. That order is safe because the base class does not
            // call onCreate until a database is first requested.
            this.context = context;
            // Looks up a database file with a fixed name that is different from the one this
            // helper manages. It is deleted on every construction if it exists.
            File dbFile = context.getDatabasePath("YTtest.db");
            if (dbFile.exists()) {
                context.deleteDatabase("YTtest.db");
            }
        } catch (Exception e) {
            // Prints the failure and continues. A failed delete leaves the old file in place but
            // does not stop the helper from being built.
            e.printStackTrace();
        }
    }

    /**
     * Called by the base class only when the database file is created for the first time, and then
     * inside its open call. The statements below build thirteen tables, and every table and column
     * name is read from string resources. An exception in any statement skips the statements after
     * it and is only logged, so a failure leaves the file with just the tables created before it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Login table. It holds eight TEXT columns for customer, session and xcloud
            // identifiers and credentials.
            db.execSQL("Create Table "
                    + context.getResources().getString(R.string.Db_Login_Table)
                    + "("
                    + context.getResources().getString(R.string.customerID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.customerEmail)
                    + " TEXT,"
                    + context.getResources().getString(R.string.customerPassword)
                    + " TEXT,"
                    + context.getResources().getString(R.string.emailConfirmed)
                    + " TEXT,"
                    + context.getResources().getString(R.string.portalID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.sessionID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.xcloud_id)
                    + " TEXT,"
                    + context.getResources().getString(R.string.xcloud_token)
                    + " TEXT)");
            // Table named by the Db_MyTickets_Table resource, with eleven TEXT columns of case
            // data and its dates. The dates are stored as TEXT, so any ordering by them compares
            // strings.
            db.execSQL("Create Table "
                    + context.getResources().getString(R.string.Db_MyTickets_Table)
                    + "("
                    + context.getResources().getString(R.string.Case_ID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Product)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Registration_ID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Serial_Number)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Source)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Status)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Summary)
                    + " TEXT,"
                    + context.getResources().getString(R.string.closedDate)
                    + " TEXT,"
                    + context.getResources().getString(R.string.insertDate)
                    + " TEXT,"
                    + context.getResources().getString(R.string.closedBy)
                    + " TEXT,"
                    + context.getResources().getString(R.string.updateDate)
                    + " TEXT)");

            // Chat case table. It uses the same case columns as the table above, plus xcloud_id, a
            // case date-time and the isChatSupportCase flag, all as TEXT.
            db.execSQL("Create Table "
                    + context.getResources().getString(R.string.Db_ChatCase_Table)
                    + "("
                    + context.getResources().getString(R.string.xcloud_id)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Case_ID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Product)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Registration_ID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Serial_Number)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Source)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Status)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Summary)
                    + " TEXT,"
                    + context.getResources().getString(R.string.caseDateTime)
                    + " TEXT,"
                    + context.getResources().getString(R.string.isChatSupportCase)
                    + " TEXT)");


            // Product table with thirty TEXT columns, covering expiries, support availability
            // flags, URLs and the SW*Lifetime fields. The columns that follow Warranty are joined
            // on shared lines, so when adding one, check that each name is followed by " TEXT,"
            // except the last, which ends with " TEXT)".
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Product_Table)
                    + "("
                    + context.getResources().getString(R.string.AcExpiry)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.Country_Purchased)
                    + " TEXT,"
                    + context.getResources().getString(R.string.HwExpiry)
                    + " TEXT,"
                    + context.getResources().getString(R.string.IP_Address)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Product)
                    + " TEXT,"
                    + context.getResources().getString(R.string.PsExpiry)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Purchase_Date)
                    + " TEXT,"
                    + context.getResources()
                    .getString(R.string.Registration_ID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Serial_Number)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.SupportChatAvailable)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.SupportOTSAvailable)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.SupportPhoneAvailable)
                    + " TEXT,"
                    + context.getResources().getString(R.string.SwExpiry)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Warranty)
                    + " TEXT," + context.getResources().getString(R.string.Category)
                    + " TEXT," + context.getResources().getString(R.string.Description)
                    + " TEXT," +
                    context.getResources().getString(R.string.IVRRoutingCategory) + " TEXT," +
                    context.getResources().getString(R.string.ImageURL) + " TEXT," +
                    context.getResources().getString(R.string.SWChatExpiry) + " TEXT," +
                    context.getResources().getString(R.string.SWOTSExpiry) + " TEXT," +
                    context.getResources().getString(R.string.SWPhoneExpiry) + " TEXT," +
                    context.getResources().getString(R.string.SalesForceProductID) + " TEXT," +
                    context.getResources().getString(R.string.SupportURL) + " TEXT," +
                    context.getResources().getString(R.string.ThumbURL) + " TEXT," +
                    context.getResources().getString(R.string.homeBusiness)
                    + " TEXT," + context.getResources().getString(R.string.Community_Support)
                    + " TEXT," + context.getResources().getString(R.string.SWChatLifetime) + " TEXT,"
                    + context.getResources().getString(R.string.SWOTSLifetime) + " TEXT,"
                    + context.getResources().getString(R.string.SWPhoneLifetime) + " TEXT)");

            // Profile table keyed by customerID, with name, email, phone, address and country
            // columns, all TEXT.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Profile_Table)
                    + "("
                    + context.getResources().getString(R.string.customerID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.first_Name)
                    + " TEXT,"
                    + context.getResources().getString(R.string.last_Name)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.customerEmail)
                    + " TEXT,"
                    + context.getResources().getString(R.string.phone)
                    + " TEXT,"
                    + context.getResources().getString(R.string.address1)
                    + " TEXT,"
                    + context.getResources().getString(R.string.address2)
                    + " TEXT,"
                    + context.getResources().getString(R.string.country)
                    + " TEXT)"
            );

            // RMA table with twenty-one columns. updated_On is the only DATETIME column and the
            // rest are TEXT.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Product_RMA_Table)
                    + "("
                    + context.getResources().getString(R.string.created_On)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.exported_Location)
                    + " TEXT,"
                    + context.getResources().getString(R.string.exported_On)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.exported_Warehouse)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Product)
                    + " TEXT,"
                    + context.getResources().getString(R.string.RMAItem1)
                    + " TEXT,"
                    + context.getResources().getString(R.string.RMAItem2)
                    + " TEXT,"
                    + context.getResources().getString(R.string.RMAType)
                    + " TEXT,"
                    + context.getResources().getString(R.string.RMA_ID)
                    + " TEXT,"
                    + context.getResources()
                    .getString(R.string.Registration_ID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.returned_On)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.returned_Product)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.returned_Serial_Number)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Serial_Number)
                    + " TEXT,"
                    + context.getResources().getString(R.string.status)
                    + " TEXT,"
                    + context.getResources().getString(R.string.updated_On)
                    + " DATETIME,"
                    + context.getResources().getString(
                    R.string.shipped_Courier) + " TEXT,"
                    + context.getResources().getString(
                    R.string.shipped_Courier_Tracking_Number)
                    + " TEXT,"
                    + context.getResources().getString(R.string.shipped_On)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.shipped_Product) + " TEXT,"
                    + context.getResources().getString(
                    R.string.shipped_Serial_Number) + " TEXT)");

            // Contract table with seven TEXT columns, which share Registration_ID with the product
            // and RMA tables.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Product_Contract_Table)
                    + "("
                    + context.getResources().getString(R.string.Available)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Contract_ID)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.Contract_type)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.ExpiryDate)
                    + " TEXT,"
                    + context.getResources().getString(R.string.InsertBy)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.Purchase_Date)
                    + " TEXT,"
                    + context.getResources()
                    .getString(R.string.Registration_ID)
                    + " TEXT)");
            // Video favourites table. Rows carry an xcloud_id, product and category, plus the
            // videoID, title, description and thumbnails, all as TEXT.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Favourites_Table)
                    + "("
                    + context.getResources().getString(R.string.xcloud_id)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Product)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Category)
                    + " TEXT,"
                    + context.getResources().getString(R.string.videoID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.title)
                    + " TEXT,"
                    + context.getResources().getString(R.string.desc)
                    + " TEXT,"
                    + context.getResources().getString(R.string.thumbnails)
                    + " TEXT)"
            );

            // Article favourites table, with xcloud_id, articleID, Product, title and Category as
            // TEXT.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Article_Favourites_Table)
                    + "("
                    + context.getResources().getString(R.string.xcloud_id)
                    + " TEXT,"
                    + context.getResources().getString(R.string.articleID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Product)
                    + " TEXT,"
                    + context.getResources().getString(R.string.title)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Category)
                    + " TEXT)"
            );

            // This statement must stay identical to the first CREATE statement in onUpgrade. New
            // installs get the table here, and version 1 files get it there.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_All_Product_Table)
                    + "("
                    + context.getResources().getString(R.string.Category)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Product)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.homeBusiness)
                    + " TEXT,"
                    + context.getResources().getString(R.string.BusinessUnit)
                    + " TEXT,"
                    + context.getResources().getString(R.string.SupportURL)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.IVRRoutingCategory)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.SalesForceProductID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.ImageURL)
                    + " TEXT,"
                    + context.getResources().getString(R.string.ThumbURL)
                    + " TEXT,"
                    + context.getResources().getString(R.string.FamilyGroup)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Description)
                    + " TEXT)"
            );

            // TimeStamp is the only INTEGER column here. The same definition is repeated in
            // onUpgrade and must be changed in both places.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Recently_Viewed_Product_Table)
                    + "("
                    + context.getResources().getString(R.string.TimeStamp)
                    + "  INTEGER, "
                    + context.getResources().getString(R.string.xcloud_id)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Category)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Product)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.SalesForceProductID)
                    + " TEXT ,"
                    + context.getResources().getString(R.string.ImageURL)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Description)
                    + " TEXT)"
            );

            // Cached responses stored as a BLOB. downloadTime defaults to CURRENT_TIMESTAMP, so an
            // insert that leaves it out records the time of the insert. The definition is repeated
            // in onUpgrade.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Offline_Resource_Table)
                    + "("
                    + context.getResources().getString(R.string.Category)
                    + " TEXT,"
                    + context.getResources().getString(R.string.productCategory)
                    + " TEXT,"
                    + context.getResources().getString(R.string.response)
                    + " BLOB ,"
                    + context.getResources().getString(R.string.downloadTime)
                    + " DATETIME DEFAULT CURRENT_TIMESTAMP)"
            );


            // Same layout as the table above, but keyed by articleID instead of productCategory.
            // The definition is repeated in onUpgrade.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Offline_Article_Table)
                    + "("
                    + context.getResources().getString(R.string.articleID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Category)
                    + " TEXT,"
                    + context.getResources().getString(R.string.response)
                    + " BLOB ,"
                    + context.getResources().getString(R.string.downloadTime)
                    + " DATETIME DEFAULT CURRENT_TIMESTAMP)"
            );

        } catch (Exception e) {
            // Only logs the failure. The base class still treats creation as successful and stamps
            // the file with the current version, so tables that were skipped are not created again
            // on later opens.
            Log.d("Exception", e.getMessage());
        }
    }

    /**
     * Called by the base class when the file's stored version is lower than the version field.
     * Unlike onCreate, there is no try block here, so an exception propagates out of the open
     * call.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Files at version 1 get the four tables that were added in version 2. For example,
        // oldVersion 1 and newVersion 2 runs all four statements, while a file already at version
        // 2 never reaches this method.
        if (oldVersion < 2) {
            // Same definition as the all-products table in onCreate.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_All_Product_Table)
                    + "("
                    + context.getResources().getString(R.string.Category)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Product)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.homeBusiness)
                    + " TEXT,"
                    + context.getResources().getString(R.string.BusinessUnit)
                    + " TEXT,"
                    + context.getResources().getString(R.string.SupportURL)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.IVRRoutingCategory)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.SalesForceProductID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.ImageURL)
                    + " TEXT,"
                    + context.getResources().getString(R.string.ThumbURL)
                    + " TEXT,"
                    + context.getResources().getString(R.string.FamilyGroup)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Description)
                    + " TEXT)"
            );

            // Same definition as the recently viewed table in onCreate, including the INTEGER
            // TimeStamp column.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Recently_Viewed_Product_Table)
                    + "("
                    + context.getResources().getString(R.string.TimeStamp)
                    + "  INTEGER, "
                    + context.getResources().getString(R.string.xcloud_id)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Category)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Product)
                    + " TEXT,"
                    + context.getResources().getString(
                    R.string.SalesForceProductID)
                    + " TEXT ,"
                    + context.getResources().getString(R.string.ImageURL)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Description)
                    + " TEXT)"
            );

            // Same definition as the offline resource table in onCreate, with the BLOB column and
            // the default timestamp.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Offline_Resource_Table)
                    + "("
                    + context.getResources().getString(R.string.Category)
                    + " TEXT,"
                    + context.getResources().getString(R.string.productCategory)
                    + " TEXT,"
                    + context.getResources().getString(R.string.response)
                    + " BLOB ,"
                    + context.getResources().getString(R.string.downloadTime)
                    + " DATETIME DEFAULT CURRENT_TIMESTAMP)"
            );

            // Same definition as the offline article table in onCreate.
            db.execSQL("Create Table "
                    + context.getResources().getString(
                    R.string.Db_Offline_Article_Table)
                    + "("
                    + context.getResources().getString(R.string.articleID)
                    + " TEXT,"
                    + context.getResources().getString(R.string.Category)
                    + " TEXT,"
                    + context.getResources().getString(R.string.response)
                    + " BLOB ,"
                    + context.getResources().getString(R.string.downloadTime)
                    + " DATETIME DEFAULT CURRENT_TIMESTAMP)"
            );



        }
    }

    /**
     * Returns the shared handle and counts the caller, who must call release once when finished.
     * The method is synchronized, so counting and opening cannot interleave with another acquire
     * or release on this helper.
     */
    synchronized SQLiteDatabase acquireReadable() {
        // Only the caller that moves the count from 0 to 1 opens the file. For example, with two
        // callers, the first makes the count 1 and opens the handle, and the second makes it 2 and
        // gets the same handle back.
        if (openCount.incrementAndGet() == 1 && database == null) {
            try {
                // SQLCipher opens the file using the DbPassword resource as its key. On first
                // open, this call also runs onCreate or onUpgrade.
                database = getReadableDatabase(context.getResources().getString(R.string.DbPassword));
            } finally {
                // If the open throws, database stays null. The count is put back to 0 and the
                // exception continues to the caller, so the next acquire tries to open again.
                if (database == null) {
                    openCount.decrementAndGet();
                }
            }
        }
        // Returns the handle opened by whichever acquire method ran first while the count was
        // above zero.
        return database;
    }

    /**
     * Works like acquireReadable and shares the same count and handle, but asks the base class for
     * a writable database.
     */
    synchronized SQLiteDatabase acquireWritable() {

        // The file is opened only when this call takes the count from 0 to 1 and there is no
        // handle yet. Otherwise the existing handle is reused.
        if (openCount.incrementAndGet() == 1 && database == null) {
            // Opening new database
            try {
                // The same password resource is the key, so a file created here opens with
                // acquireReadable as well.
                database = getWritableDatabase(context.getResources().getString(R.string.DbPassword));
            } finally {
                // A failed open undoes the increment, so a caller who got an exception must not
                // call release.
                if (database == null) {
                    // Returns the count to its previous value. After the first failed open, this
                    // is zero.
                    openCount.decrementAndGet();
                }
            }
        }
        // Several callers may hold this same object at once, so no caller should close it
        // directly. Each should call release instead.
        return database;
    }

    /**
     * Ends one caller's use of the shared handle. The method is synchronized with the acquire
     * methods, so the close cannot run in the middle of another acquire.
     */
    synchronized void release() {

        // When there is no open handle, the count is left unchanged and nothing happens.
        if (database != null && database.isOpen()) {
            // Only the last holder closes the file. For example, with a count of 2, the first
            // release leaves 1 and keeps the file open, and the second release reaches 0 and
            // closes it.
            if (openCount.decrementAndGet() == 0) {
                // Close the database
                database.close();
                // Clearing the handle makes the next acquire that takes the count from 0 to 1 open
                // a new one.
                database = null;
            }
        }
    }
}
