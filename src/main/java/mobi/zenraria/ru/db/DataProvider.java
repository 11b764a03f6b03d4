/*
 * Exposes eleven SQLite tables of one database through a ContentProvider, giving each table a
 * collection URI and a by-key URI under an authority built from the app's package name. onCreate
 * fills the public static URIs and MIME types, registers every path with a UriMatcher and creates
 * the open helper, and every later call sends the request URI through that matcher to pick the
 * table and the key column. insert works as an upsert, while query, update and delete take either
 * the caller's selection or a single key from the last path segment. update and delete notify the
 * content resolver when rows change, and insert notifies on the URI it returns. applyBatch runs a
 * list of operations inside one transaction, and createTables and dropTables hold the schema
 * statements that the database helper works against.
 */
package mobi.zenraria.ru.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils.InsertHelper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;

import mobi.zenraria.ru.AssistantApplication;
import mobi.zenraria.ru.util.ContentNotifier;
import mobi.zenraria.ru.util.Logger;

/**
 * Its public static URIs are assigned only inside the instance's onCreate, so any code that reads
 * them, including notifyDataChanged below, sees null until the provider has been created. All
 * access to the underlying database goes through the single dbHelper field, whose handle is shared
 * by the query, insert, update, delete and batch methods.
 */
public class DataProvider extends ContentProvider {

    /**
     * Set in onCreate to "<package>.db.main". The matcher registers every path under this exact
     * string, so a URI under any other authority gets no match and is only logged.
     */
    public static String authority;
    
    /**
     * Ends with a dot so that appending a table word gives, for example,
     * "vnd.android.cursor.item/<package>.profile".
     */
    public static String mimeTypePrefix;
    public static Uri baseUri;
    public static Uri profileUri;
    public static Uri profileByIdUri;
    public static Uri paymentUri;
    public static Uri paymentByIdUri;
    public static Uri itemUri;
    public static Uri itemByIdUri;
    public static Uri danceUri;
    public static Uri danceByIdUri;
    public static Uri artifactUri;
    public static Uri artifactByIdUri;
    public static Uri statUri;
    public static Uri statByIdUri;
    public static Uri dataStorageUri;
    public static Uri dataStorageByIdUri;
    public static Uri moodUri;
    public static Uri moodByIdUri;
    public static Uri notificationUri;
    public static Uri notificationByIdUri;
    public static Uri gameLevelUri;
    public static Uri gameLevelByIdUri;
    public static Uri gameQuestionUri;
    public static Uri gameQuestionByIdUri;
    
    /**
     * One MIME type per table, all built from mimeTypePrefix; getType returns the same string for
     * a table's collection URI and its by-key URI.
     */
    private static String profileType;
    private static String paymentType;
    private static String itemType;
    private static String danceType;
    private static String artifactType;
    private static String statType;
    private static String dataStorageType;
    private static String moodType;
    private static String notificationType;
    private static String gameLevelType;
    private static String gameQuestionType;
    
    /**
     * Match codes come in pairs: a collection code N and its by-key code N+1. Codes only need to
     * be distinct from one another and from UriMatcher.NO_MATCH, which is -1.
     */
    private static final int PROFILE = 20;
    private static final int PROFILE_BY_ID = 21;
    
    private static final int PAYMENT = 30;
    private static final int PAYMENT_BY_ID = 31;
    
    private static final int ITEM = 50;
    private static final int ITEM_BY_ID = 51;
    
    private static final int DANCE = 60;
    private static final int DANCE_BY_ID = 61;
    
    private static final int ARTIFACT = 70;
    private static final int ARTIFACT_BY_ID = 71;
    
    private static final int STAT = 80;
    private static final int STAT_BY_ID = 81;
    
    private static final int DATA_STORAGE = 90;
    private static final int DATA_STORAGE_BY_ID = 91;
    
    private static final int MOOD = 100;
    private static final int MOOD_BY_ID = 101;
    
    private static final int NOTIFICATION = 110;
    private static final int NOTIFICATION_BY_ID = 111;
    
    private static final int GAME_LEVEL = 120;
    private static final int GAME_LEVEL_BY_ID = 121;
    
    private static final int GAME_QUESTION = 130;
    private static final int GAME_QUESTION_BY_ID = 131;
    
    /**
     * Built once in onCreate and only read afterwards; it translates a request URI into one of the
     * codes above, or NO_MATCH.
     */
    private UriMatcher uriMatcher;
    /**
     * Supplies the database handle for every operation; getWritableDatabase and
     * getReadableDatabase open or create the file on first use rather than in onCreate.
     */
    private SQLiteOpenHelper dbHelper;
    
    /**
     * Created lazily on the first insert into each table and kept for later inserts, bound to the
     * database handle that was current at that first call.
     */
    private InsertHelper profileInserter;
    private InsertHelper paymentInserter;
    private InsertHelper itemInserter;
    private InsertHelper danceInserter;
    private InsertHelper artifactInserter;
    private InsertHelper statInserter;
    private InsertHelper dataStorageInserter;
    private InsertHelper moodInserter;
    private InsertHelper notificationInserter;
    private InsertHelper gameLevelInserter;
    private InsertHelper gameQuestionInserter;

    @Override
    public boolean onCreate() {
        Logger.trace(256);
        // The authority depends on the runtime package name, so it cannot be a compile-time
        // constant and has to be computed here before any URI or matcher entry.
        authority = String.format("%s.db.main", getContext().getPackageName());
        mimeTypePrefix = String.format("vnd.android.cursor.item/%s.", getContext().getPackageName());
        // Every URI below is built from this root, so it must be assigned before them.
        baseUri = Uri.parse("content://" + authority);
        profileUri = baseUri.buildUpon().appendPath("profile").build();
        // The by-key paths use two spellings: profile, payment, item and dance take a "byid"
        // suffix, and the remaining tables take "id". Each spelling has to match its addURI
        // pattern below exactly.
        profileByIdUri = baseUri.buildUpon().appendPath("profilebyid").build();
        paymentUri = baseUri.buildUpon().appendPath("payment").build();
        paymentByIdUri = baseUri.buildUpon().appendPath("paymentbyid").build();
        itemUri = baseUri.buildUpon().appendPath("item").build();
        itemByIdUri = baseUri.buildUpon().appendPath("itembyid").build();
        danceUri = baseUri.buildUpon().appendPath("dance").build();
        danceByIdUri = baseUri.buildUpon().appendPath("dancebyid").build();
        artifactUri = baseUri.buildUpon().appendPath("artifact").build();
        artifactByIdUri = baseUri.buildUpon().appendPath("artifactid").build();
        statUri = baseUri.buildUpon().appendPath("stat").build();
        statByIdUri = baseUri.buildUpon().appendPath("statid").build();
        dataStorageUri = baseUri.buildUpon().appendPath("datastorage").build();
        dataStorageByIdUri = baseUri.buildUpon().appendPath("datastorageid").build();
        moodUri = baseUri.buildUpon().appendPath("mood").build();
        moodByIdUri = baseUri.buildUpon().appendPath("moodid").build();
        notificationUri = baseUri.buildUpon().appendPath("notification").build();
        notificationByIdUri = baseUri.buildUpon().appendPath("notificationid").build();
        gameLevelUri = baseUri.buildUpon().appendPath("gamelevel").build();
        gameLevelByIdUri = baseUri.buildUpon().appendPath("gamelevelid").build();
        gameQuestionUri = baseUri.buildUpon().appendPath("gamequestion").build();
        gameQuestionByIdUri = baseUri.buildUpon().appendPath("gamequestionid").build();
        
        // All eleven types share the "vnd.android.cursor.item/" prefix, the form Android uses for
        // a single item, and that includes the collection URIs.
        profileType = mimeTypePrefix + "profile";
        paymentType = mimeTypePrefix + "payment";
        itemType = mimeTypePrefix + "item";
        danceType = mimeTypePrefix + "dance";
        artifactType = mimeTypePrefix + "artifact";
        statType = mimeTypePrefix + "stat";
        dataStorageType = mimeTypePrefix + "datastorage";
        moodType = mimeTypePrefix + "mood";
        notificationType = mimeTypePrefix + "notification";
        gameLevelType = mimeTypePrefix + "gamelevel";
        gameQuestionType = mimeTypePrefix + "gamequestion";
        
        // NO_MATCH is the code returned for the root node, so the bare base URI itself matches
        // nothing.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(authority, "profile", PROFILE);
        // The "*" wildcard matches one path segment of any text, so a key such as a dance alias or
        // an artifact name can be passed in the URI as well as a numeric _id.
        uriMatcher.addURI(authority, "profilebyid/*", PROFILE_BY_ID);
        uriMatcher.addURI(authority, "payment", PAYMENT);
        uriMatcher.addURI(authority, "paymentbyid/*", PAYMENT_BY_ID);
        uriMatcher.addURI(authority, "item", ITEM);
        uriMatcher.addURI(authority, "itembyid/*", ITEM_BY_ID);
        uriMatcher.addURI(authority, "dance", DANCE);
        uriMatcher.addURI(authority, "dancebyid/*", DANCE_BY_ID);
        uriMatcher.addURI(authority, "artifact", ARTIFACT);
        uriMatcher.addURI(authority, "artifactid/*", ARTIFACT_BY_ID);
        uriMatcher.addURI(authority, "stat", STAT);
        uriMatcher.addURI(authority, "statid/*", STAT_BY_ID);
        uriMatcher.addURI(authority, "datastorage", DATA_STORAGE);
        uriMatcher.addURI(authority, "datastorageid/*", DATA_STORAGE_BY_ID);
        uriMatcher.addURI(authority, "mood", MOOD);
        uriMatcher.addURI(authority, "moodid/*", MOOD_BY_ID);
        uriMatcher.addURI(authority, "notification", NOTIFICATION);
        uriMatcher.addURI(authority, "notificationid/*", NOTIFICATION_BY_ID);
        uriMatcher.addURI(authority, "gamelevel", GAME_LEVEL);
        uriMatcher.addURI(authority, "gamelevelid/*", GAME_LEVEL_BY_ID);
        uriMatcher.addURI(authority, "gamequestion", GAME_QUESTION);
        uriMatcher.addURI(authority, "gamequestionid/*", GAME_QUESTION_BY_ID);
        
        // "zenraria" is the database file name, and null selects the default cursor factory.
        // SQLiteOpenHelper compares 71 with the version stored in the file to decide whether to
        // create, upgrade or downgrade the schema.
        dbHelper = new DatabaseHelper(this, getContext(), "zenraria", null, 71);
        // Returning true reports a successful start even though the database file has not been
        // opened yet; errors in opening it show up on the first operation instead.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        Logger.trace(256, uri);
        String type = null;
        
        switch (uriMatcher.match(uri)) {
        case PROFILE:
        case PROFILE_BY_ID:
            type = profileType;
            break;
        case PAYMENT:
        case PAYMENT_BY_ID:
            type = paymentType;
            break;
        case ITEM:
        case ITEM_BY_ID:
            type = itemType;
            break;
        case DANCE:
        case DANCE_BY_ID:
            type = danceType;
            break;
        case ARTIFACT:
        case ARTIFACT_BY_ID:
            type = artifactType;
            break;
        case STAT:
        case STAT_BY_ID:
            type = statType;
            break;
        case DATA_STORAGE:
        case DATA_STORAGE_BY_ID:
            type = dataStorageType;
            break;
        case MOOD:
        case MOOD_BY_ID:
            type = moodType;
            break;
        case NOTIFICATION:
        case NOTIFICATION_BY_ID:
            type = notificationType;
            break;
        case GAME_LEVEL:
        case GAME_LEVEL_BY_ID:
            type = gameLevelType;
            break;
        case GAME_QUESTION:
        case GAME_QUESTION_BY_ID:
            type = gameQuestionType;
            break;
        // Reached for unregistered paths and for URIs under another authority; the caller receives
        // null.
        default:
            Logger.warn(256, "no matcher found for", uri);
            break;
        }
        return type;
    }

    // Updates the row matching the key column if it exists, otherwise inserts a new row.
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.trace(256, uri);
        Uri newUri = null;
        try {
            // The same writable handle is used for the update attempt and for the insert, and
            // inside applyBatch it is the one that holds the open transaction.
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            final String profileId;
            final long paymentId;
            final String itemId;
            final String danceId;
            final String artifactId;
            final String statId;
            final long dataStorageId;
            String dataStorageIdStr;
            final long moodId;
            String moodIdStr;
            final long notificationId;
            String notificationIdStr;
            final long gameLevelId;
            String gameLevelIdStr;
            final long gameQuestionId;
            String gameQuestionIdStr;
            // Counts rows written: it takes the number of rows the update matched, and if that is
            // zero it becomes 1 after a successful insert. A positive value is what permits
            // building the returned URI.
            int result = 0;
            switch (uriMatcher.match(uri)) {
            case PROFILE:
                // When the values carry no _id the update is skipped and the code goes straight to
                // inserting.
                profileId = values.getAsString("_id");
                // db.update returns how many rows matched "_id = ?". The key is passed as a bound
                // argument rather than pasted into the SQL, and the key column is included in the
                // values, so it is rewritten with the same value.
                result += profileId != null ? db.update("Profile", values, "_id = ?", new String[]{profileId}) : 0;
                // Zero means no row had this key, or no key was given, so a new row is added
                // instead.
                if (result <= 0) {
                    // prepareForInsert runs only when the helper is first built, which prepares
                    // its statement once for this table's column list.
                    if (profileInserter == null) {
                        profileInserter = new InsertHelper(db, "Profile");
                        profileInserter.prepareForInsert();
                    }
                    // InsertHelper.insert returns the new row id, or -1 when the insert fails, for
                    // example on a constraint violation.
                    long id = profileInserter.insert(values);
                    if (id != -1) {
                        result++;
                    }
                }
                if (result > 0) {
                    newUri = Uri.withAppendedPath(profileUri, profileId);
                }
                break;
            case PAYMENT:
                // Payment reads its _id as a string so it can serve both as the bound update
                // argument and as the segment of the returned URI.
                String paymentIdStr = values.getAsString("_id");
                result += paymentIdStr != null ? db.update("Payment", values, "_id = ?", new String[]{paymentIdStr}) : 0;
                if (result <= 0) {
                    if (paymentInserter == null) {
                        paymentInserter = new InsertHelper(db, "Payment");
                        paymentInserter.prepareForInsert();
                    }
                    // The generated row id in paymentId only decides whether the insert counts;
                    // the returned URI still uses paymentIdStr from the values.
                    paymentId = paymentInserter.insert(values);
                    if (paymentId != -1) {
                        result++;
                    }
                }
                if (result > 0) {
                    newUri = Uri.withAppendedPath(paymentUri, paymentIdStr);
                }
                break;
            case ITEM:
                // Items is keyed by _id like Profile, and its returned URI uses the key string
                // from the values.
                itemId = values.getAsString("_id");
                result += itemId != null ? db.update("Items", values, "_id = ?", new String[]{itemId}) : 0;
                if (result <= 0) {
                    if (itemInserter == null) {
                        itemInserter = new InsertHelper(db, "Items");
                        itemInserter.prepareForInsert();
                    }
                    long id = itemInserter.insert(values);
                    if (id != -1) {
                        result++;
                    }
                }
                if (result > 0) {
                    newUri = Uri.withAppendedPath(itemUri, itemId);
                }
                break;
            case DANCE:
                // Dances are matched by their alias column, so inserting a dance whose alias
                // already exists overwrites that row instead of adding another.
                danceId = values.getAsString("alias");
                result += danceId != null ? db.update("Dances", values, "alias = ?", new String[]{danceId}) : 0;
                if (result <= 0) {
                    if (danceInserter == null) {
                        danceInserter = new InsertHelper(db, "Dances");
                        danceInserter.prepareForInsert();
                    }
                    long id = danceInserter.insert(values);
                    if (id != -1) {
                        result++;
                    }
                }
                if (result > 0) {
                    newUri = Uri.withAppendedPath(danceUri, danceId);
                }
                break;
            case ARTIFACT:
                artifactId = values.getAsString("name");
                result += artifactId != null ? db.update("Artifacts", values, "name = ?", new String[]{artifactId}) : 0;
                if (result <= 0) {
                    if (artifactInserter == null) {
                        artifactInserter = new InsertHelper(db, "Artifacts");
                        artifactInserter.prepareForInsert();
                    }
                    long id = artifactInserter.insert(values);
                    if (id != -1) {
                        result++;
                    }
                }
                if (result > 0) {
                    newUri = Uri.withAppendedPath(artifactUri, artifactId);
                }
                break;
            case STAT:
                // Stat follows the same _id upsert; its returned URI uses the value given for _id.
                statId = values.getAsString("_id");
                result += statId != null ? db.update("Stat", values, "_id = ?", new String[]{statId}) : 0;
                if (result <= 0) {
                    if (statInserter == null) {
                        statInserter = new InsertHelper(db, "Stat");
                        statInserter.prepareForInsert();
                    }
                    long id = statInserter.insert(values);
                    if (id != -1) {
                        result++;
                    }
                }
                if (result > 0) {
                    newUri = Uri.withAppendedPath(statUri, statId);
                }
                break;
            case DATA_STORAGE:
                // For DataStorage, Mood, Notifications, GameLevels and GameQuestions the returned
                // URI falls back to the generated row id when the caller gave no _id.
                dataStorageIdStr = values.getAsString("_id");
                result += dataStorageIdStr != null ? db.update("DataStorage", values, "_id = ?", new String[]{dataStorageIdStr}) : 0;
                if (result <= 0) {
                    if (dataStorageInserter == null) {
                        dataStorageInserter = new InsertHelper(db, "DataStorage");
                        dataStorageInserter.prepareForInsert();
                    }
                    // The row id from InsertHelper is kept so it can stand in for a missing key
                    // below.
                    dataStorageId = dataStorageInserter.insert(values);
                    if (dataStorageId != -1) {
                        result++;
                    }
                    if (dataStorageIdStr == null) {
                        dataStorageIdStr = String.valueOf(dataStorageId);
                    }
                }
                if (result > 0) {
                    newUri = Uri.withAppendedPath(dataStorageUri, dataStorageIdStr);
                }
                break;
            case MOOD:
                // Same fallback as DataStorage, on the Mood table.
                moodIdStr = values.getAsString("_id");
                result += moodIdStr != null ? db.update("Mood", values, "_id = ?", new String[]{moodIdStr}) : 0;
                if (result <= 0) {
                    if (moodInserter == null) {
                        moodInserter = new InsertHelper(db, "Mood");
                        moodInserter.prepareForInsert();
                    }
                    moodId = moodInserter.insert(values);
                    if (moodId != -1) {
                        result++;
                    }
                    if (moodIdStr == null) {
                        moodIdStr = String.valueOf(moodId);
                    }
                }
                if (result > 0) {
                    newUri = Uri.withAppendedPath(moodUri, moodIdStr);
                }
                break;
            case NOTIFICATION:
                // Same upsert with row-id fallback on the Notifications table.
                notificationIdStr = values.getAsString("_id");
                result += notificationIdStr != null ? db.update("Notifications", values, "_id = ?", new String[]{notificationIdStr}) : 0;
                if (result <= 0) {
                    if (notificationInserter == null) {
                        notificationInserter = new InsertHelper(db, "Notifications");
                        notificationInserter.prepareForInsert();
                    }
                    notificationId = notificationInserter.insert(values);
                    if (notificationId != -1) {
                        result++;
                    }
                    if (notificationIdStr == null) {
                        notificationIdStr = String.valueOf(notificationId);
                    }
                }
                if (result > 0) {
                    newUri = Uri.withAppendedPath(notificationUri, notificationIdStr);
                }
                break;
            case GAME_LEVEL:
                // GameLevels uses the same flow; only the table name and the collection URI
                // differ.
                gameLevelIdStr = values.getAsString("_id");
                result += gameLevelIdStr != null ? db.update("GameLevels", values, "_id = ?", new String[]{gameLevelIdStr}) : 0;
                if (result <= 0) {
                    if (gameLevelInserter == null) {
                        gameLevelInserter = new InsertHelper(db, "GameLevels");
                        gameLevelInserter.prepareForInsert();
                    }
                    gameLevelId = gameLevelInserter.insert(values);
                    if (gameLevelId != -1) {
                        result++;
                    }
                    if (gameLevelIdStr == null) {
                        gameLevelIdStr = String.valueOf(gameLevelId);
                    }
                }
                if (result > 0) {
                    newUri = Uri.withAppendedPath(gameLevelUri, gameLevelIdStr);
                }
                break;
            case GAME_QUESTION:
                // GameQuestions uses the same flow, with its collection URI in the returned value.
                gameQuestionIdStr = values.getAsString("_id");
                result += gameQuestionIdStr != null ? db.update("GameQuestions", values, "_id = ?", new String[]{gameQuestionIdStr}) : 0;
                if (result <= 0) {
                    if (gameQuestionInserter == null) {
                        gameQuestionInserter = new InsertHelper(db, "GameQuestions");
                        gameQuestionInserter.prepareForInsert();
                    }
                    gameQuestionId = gameQuestionInserter.insert(values);
                    if (gameQuestionId != -1) {
                        result++;
                    }
                    if (gameQuestionIdStr == null) {
                        gameQuestionIdStr = String.valueOf(gameQuestionId);
                    }
                }
                if (result > 0) {
                    newUri = Uri.withAppendedPath(gameQuestionUri, gameQuestionIdStr);
                }
                break;
            // An unmatched URI writes nothing and returns null, and no notification is sent.
            default:
                Logger.warn(256, "no matcher found for", uri);
                break;
            }
            // Observers registered on the collection URI with descendant notification also receive
            // this child URI, because the key is appended under that collection path.
            if (newUri != null) {
                Logger.debug(256, "newUri=", newUri);
                getContext().getContentResolver().notifyChange(newUri, null);
            }
            return newUri;
        } finally {
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.trace(256, uri, selection, selectionArgs, sortOrder, projection);
        Cursor c = null;
        try {
            // A readable handle is enough here; the helper normally returns the same open database
            // that the write methods use.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            final String profileId;
            final String paymentId;
            final String itemId;
            final String danceId;
            final String artifactId;
            final String statId;
            final String dataStorageId;
            final String moodId;
            final String notificationId;
            final String gameLevelId;
            final String gameQuestionId;
            switch (uriMatcher.match(uri)) {
            // By-key cases come before their collection case in this switch, but the order has no
            // effect because each code matches exactly one case.
            case PROFILE_BY_ID:
                profileId = uri.getLastPathSegment();
                Logger.debug(256, "profileId = " + profileId);
                // The null branch leaves the cursor null, and the caller receives null rather than
                // an empty cursor.
                if (profileId != null) {
                    c = db.query("Profile", projection, "_id = ?", new String[]{profileId}, null, null, null);
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case PROFILE:
                Logger.debug(256, "profiles");
                // A null selection with a null projection returns every column of every row,
                // sorted by sortOrder or left unordered when it is null.
                c = db.query("Profile", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PAYMENT_BY_ID:
                paymentId = uri.getLastPathSegment();
                Logger.debug(256, "paymentId = " + paymentId);
                if (paymentId != null) {
                    c = db.query("Payment", projection, "_id = ?", new String[]{paymentId}, null, null, null);
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case PAYMENT:
                Logger.debug(256, "payment");
                c = db.query("Payment", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case ITEM_BY_ID:
                itemId = uri.getLastPathSegment();
                Logger.debug(256, "itemId = " + itemId);
                if (itemId != null) {
                    c = db.query("Items", projection, "_id = ?", new String[]{itemId}, null, null, null);
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case ITEM:
                Logger.debug(256, "item");
                c = db.query("Items", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case DANCE_BY_ID:
                danceId = uri.getLastPathSegment();
                Logger.debug(256, "danceId = " + danceId);
                if (danceId != null) {
                    // Looks the dance up by alias, not by _id, in the same way as the upsert in
                    // insert.
                    c = db.query("Dances", projection, "alias = ?", new String[]{danceId}, null, null, null);
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case DANCE:
                Logger.debug(256, "dance");
                c = db.query("Dances", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case ARTIFACT_BY_ID:
                artifactId = uri.getLastPathSegment();
                Logger.debug(256, "artifactId = " + artifactId);
                if (artifactId != null) {
                    // Artifacts are looked up by name, so the last segment is the artifact's name.
                    c = db.query("Artifacts", projection, "name = ?", new String[]{artifactId}, null, null, null);
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case ARTIFACT:
                Logger.debug(256, "artifact");
                c = db.query("Artifacts", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case STAT_BY_ID:
                statId = uri.getLastPathSegment();
                Logger.debug(256, "statId = " + statId);
                if (statId != null) {
                    c = db.query("Stat", projection, "_id = ?", new String[]{statId}, null, null, null);
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case STAT:
                Logger.debug(256, "stat");
                c = db.query("Stat", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case DATA_STORAGE_BY_ID:
                dataStorageId = uri.getLastPathSegment();
                Logger.debug(256, "datastorageId = " + dataStorageId);
                if (dataStorageId != null) {
                    // DataStorage and the tables after it are looked up by _id, with the path
                    // suffix "id" instead of "byid".
                    c = db.query("DataStorage", projection, "_id = ?", new String[]{dataStorageId}, null, null, null);
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case DATA_STORAGE:
                Logger.debug(256, "datastorage");
                c = db.query("DataStorage", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case MOOD_BY_ID:
                moodId = uri.getLastPathSegment();
                Logger.debug(256, "moodId = " + moodId);
                if (moodId != null) {
                    c = db.query("Mood", projection, "_id = ?", new String[]{moodId}, null, null, null);
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case MOOD:
                Logger.debug(256, "mood");
                c = db.query("Mood", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case NOTIFICATION_BY_ID:
                notificationId = uri.getLastPathSegment();
                Logger.debug(256, "notificationId = " + notificationId);
                if (notificationId != null) {
                    c = db.query("Notifications", projection, "_id = ?", new String[]{notificationId}, null, null, null);
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case NOTIFICATION:
                Logger.debug(256, "notification");
                c = db.query("Notifications", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case GAME_LEVEL_BY_ID:
                gameLevelId = uri.getLastPathSegment();
                Logger.debug(256, "gamelevelId = " + gameLevelId);
                if (gameLevelId != null) {
                    c = db.query("GameLevels", projection, "_id = ?", new String[]{gameLevelId}, null, null, null);
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case GAME_LEVEL:
                Logger.debug(256, "gamelevel");
                c = db.query("GameLevels", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case GAME_QUESTION_BY_ID:
                gameQuestionId = uri.getLastPathSegment();
                Logger.debug(256, "gamequestionId = " + gameQuestionId);
                if (gameQuestionId != null) {
                    c = db.query("GameQuestions", projection, "_id = ?", new String[]{gameQuestionId}, null, null, null);
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case GAME_QUESTION:
                Logger.debug(256, "gamequestion");
                c = db.query("GameQuestions", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            // Unmatched URIs, including the base URI, produce a warning and a null cursor.
            default:
                Logger.warn(256, "no matcher found for", uri);
                break;
            }
            // The cursor watches the exact request URI, so a change notified on that URI or on one
            // of its ancestor paths can trigger it to reload.
            if (c != null) {
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
            return c;
        } finally {
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.trace(256, uri, selection, selectionArgs);
        int result = 0;
        try {
            // Each case runs at most one update, so the += on result adds to zero and the count is
            // that single call's return value.
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            final String profileId;
            final String paymentId;
            final String itemId;
            final String danceId;
            final String artifactId;
            final String statId;
            final String dataStorageId;
            final String moodId;
            final String notificationId;
            final String gameLevelId;
            final String gameQuestionId;
            switch (uriMatcher.match(uri)) {
            // The by-key URI decides which row is updated; any selection passed in is ignored.
            case PROFILE_BY_ID:
                profileId = uri.getLastPathSegment();
                Logger.debug(256, "profileId = ", profileId);
                if (profileId != null) {
                    // Zero rows is not an error: a key with no matching row returns 0 and
                    // suppresses the notification.
                    result += db.update("Profile", values, "_id = ?", new String[]{profileId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case PROFILE:
                // With a null selection, SQLiteDatabase.update changes every row in the table.
                result += db.update("Profile", values, selection, selectionArgs);
                break;
            case PAYMENT_BY_ID:
                paymentId = uri.getLastPathSegment();
                Logger.debug(256, "paymentId = ", paymentId);
                if (paymentId != null) {
                    result += db.update("Payment", values, "_id = ?", new String[]{paymentId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case PAYMENT:
                result += db.update("Payment", values, selection, selectionArgs);
                break;
            case ITEM_BY_ID:
                itemId = uri.getLastPathSegment();
                Logger.debug(256, "itemId = ", itemId);
                if (itemId != null) {
                    result += db.update("Items", values, "_id = ?", new String[]{itemId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case ITEM:
                result += db.update("Items", values, selection, selectionArgs);
                break;
            case DANCE_BY_ID:
                danceId = uri.getLastPathSegment();
                Logger.debug(256, "danceId = ", danceId);
                if (danceId != null) {
                    // Dances are updated by alias here, so a URI ending in an alias rather than a
                    // numeric id is expected.
                    result += db.update("Dances", values, "alias = ?", new String[]{danceId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case DANCE:
                result += db.update("Dances", values, selection, selectionArgs);
                break;
            case ARTIFACT_BY_ID:
                artifactId = uri.getLastPathSegment();
                Logger.debug(256, "artifactId = ", artifactId);
                if (artifactId != null) {
                    // Artifacts are updated by name, in the same way as the lookup in query.
                    result += db.update("Artifacts", values, "name = ?", new String[]{artifactId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case ARTIFACT:
                result += db.update("Artifacts", values, selection, selectionArgs);
                break;
            case STAT_BY_ID:
                statId = uri.getLastPathSegment();
                Logger.debug(256, "statId = ", statId);
                if (statId != null) {
                    result += db.update("Stat", values, "_id = ?", new String[]{statId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case STAT:
                result += db.update("Stat", values, selection, selectionArgs);
                break;
            case DATA_STORAGE_BY_ID:
                dataStorageId = uri.getLastPathSegment();
                Logger.debug(256, "datastorageId = ", dataStorageId);
                if (dataStorageId != null) {
                    result += db.update("DataStorage", values, "_id = ?", new String[]{dataStorageId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case DATA_STORAGE:
                result += db.update("DataStorage", values, selection, selectionArgs);
                break;
            case MOOD_BY_ID:
                moodId = uri.getLastPathSegment();
                Logger.debug(256, "moodId = ", moodId);
                if (moodId != null) {
                    result += db.update("Mood", values, "_id = ?", new String[]{moodId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case MOOD:
                result += db.update("Mood", values, selection, selectionArgs);
                break;
            case NOTIFICATION_BY_ID:
                notificationId = uri.getLastPathSegment();
                Logger.debug(256, "notificationId = ", notificationId);
                if (notificationId != null) {
                    result += db.update("Notifications", values, "_id = ?", new String[]{notificationId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case NOTIFICATION:
                result += db.update("Notifications", values, selection, selectionArgs);
                break;
            case GAME_LEVEL_BY_ID:
                gameLevelId = uri.getLastPathSegment();
                Logger.debug(256, "gamelevelId = ", gameLevelId);
                if (gameLevelId != null) {
                    result += db.update("GameLevels", values, "_id = ?", new String[]{gameLevelId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case GAME_LEVEL:
                result += db.update("GameLevels", values, selection, selectionArgs);
                break;
            case GAME_QUESTION_BY_ID:
                gameQuestionId = uri.getLastPathSegment();
                Logger.debug(256, "gamequestionId = ", gameQuestionId);
                if (gameQuestionId != null) {
                    result += db.update("GameQuestions", values, "_id = ?", new String[]{gameQuestionId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case GAME_QUESTION:
                result += db.update("GameQuestions", values, selection, selectionArgs);
                break;
            default:
                Logger.warn(256, "no matcher found for", uri);
                break;
            }
            // Notifies on the request URI itself; observers of the collection URI hear about a
            // by-key update only if they watch descendants.
            if (result > 0) {
                Logger.debug(256, "uri=", uri);
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return result;
        } finally {
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.trace(256, uri, selection, selectionArgs);
        int result = 0;
        try {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            final String profileId;
            final String paymentId;
            final String itemId;
            final String danceId;
            final String artifactId;
            final String statId;
            final String dataStorageId;
            final String moodId;
            final String notificationId;
            final String gameLevelId;
            final String gameQuestionId;
            switch (uriMatcher.match(uri)) {
            case PROFILE_BY_ID:
                profileId = uri.getLastPathSegment();
                Logger.debug(256, "profileId = ", profileId);
                if (profileId != null) {
                    // Only the row whose _id equals the last segment is removed; selection and
                    // selectionArgs are not used on this path.
                    result += db.delete("Profile", "_id = ?", new String[]{profileId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case PROFILE:
                // SQLiteDatabase.delete with a null selection removes every row of the table and
                // returns how many it removed.
                result += db.delete("Profile", selection, selectionArgs);
                break;
            case PAYMENT_BY_ID:
                paymentId = uri.getLastPathSegment();
                Logger.debug(256, "paymentId = ", paymentId);
                if (paymentId != null) {
                    result += db.delete("Payment", "_id = ?", new String[]{paymentId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case PAYMENT:
                result += db.delete("Payment", selection, selectionArgs);
                break;
            case ITEM_BY_ID:
                itemId = uri.getLastPathSegment();
                Logger.debug(256, "itemId = ", itemId);
                if (itemId != null) {
                    result += db.delete("Items", "_id = ?", new String[]{itemId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case ITEM:
                result += db.delete("Items", selection, selectionArgs);
                break;
            case DANCE_BY_ID:
                danceId = uri.getLastPathSegment();
                Logger.debug(256, "danceId = ", danceId);
                if (danceId != null) {
                    // Dances are deleted by alias, in line with how insert and query key this
                    // table.
                    result += db.delete("Dances", "alias = ?", new String[]{danceId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case DANCE:
                result += db.delete("Dances", selection, selectionArgs);
                break;
            case ARTIFACT_BY_ID:
                artifactId = uri.getLastPathSegment();
                Logger.debug(256, "artifactId = ", artifactId);
                if (artifactId != null) {
                    // Artifacts are deleted by name.
                    result += db.delete("Artifacts", "name = ?", new String[]{artifactId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case ARTIFACT:
                result += db.delete("Artifacts", selection, selectionArgs);
                break;
            case STAT_BY_ID:
                statId = uri.getLastPathSegment();
                Logger.debug(256, "statId = ", statId);
                if (statId != null) {
                    result += db.delete("Stat", "_id = ?", new String[]{statId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case STAT:
                result += db.delete("Stat", selection, selectionArgs);
                break;
            case DATA_STORAGE_BY_ID:
                dataStorageId = uri.getLastPathSegment();
                Logger.debug(256, "datastorageId = ", dataStorageId);
                if (dataStorageId != null) {
                    result += db.delete("DataStorage", "_id = ?", new String[]{dataStorageId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case DATA_STORAGE:
                result += db.delete("DataStorage", selection, selectionArgs);
                break;
            case MOOD_BY_ID:
                moodId = uri.getLastPathSegment();
                Logger.debug(256, "moodId = ", moodId);
                if (moodId != null) {
                    result += db.delete("Mood", "_id = ?", new String[]{moodId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case MOOD:
                result += db.delete("Mood", selection, selectionArgs);
                break;
            case NOTIFICATION_BY_ID:
                notificationId = uri.getLastPathSegment();
                Logger.debug(256, "notificationId = ", notificationId);
                if (notificationId != null) {
                    result += db.delete("Notifications", "_id = ?", new String[]{notificationId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case NOTIFICATION:
                result += db.delete("Notifications", selection, selectionArgs);
                break;
            case GAME_LEVEL_BY_ID:
                gameLevelId = uri.getLastPathSegment();
                Logger.debug(256, "gamelevelId = ", gameLevelId);
                if (gameLevelId != null) {
                    result += db.delete("GameLevels", "_id = ?", new String[]{gameLevelId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case GAME_LEVEL:
                result += db.delete("GameLevels", selection, selectionArgs);
                break;
            case GAME_QUESTION_BY_ID:
                gameQuestionId = uri.getLastPathSegment();
                Logger.debug(256, "gamequestionId = ", gameQuestionId);
                if (gameQuestionId != null) {
                    result += db.delete("GameQuestions", "_id = ?", new String[]{gameQuestionId});
                } else {
                    Logger.error(256, "bad uri");
                }
                break;
            case GAME_QUESTION:
                result += db.delete("GameQuestions", selection, selectionArgs);
                break;
            default:
                Logger.warn(256, "no matcher found for", uri);
                break;
            }
            // No notification is sent when nothing was deleted, so observers are not woken for a
            // key that had no row.
            if (result > 0) {
                Logger.debug(256, "uri=", uri);
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return result;
        } finally {
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The nested insert, update and delete calls take their handles from the same helper, so
        // their writes join this transaction.
        db.beginTransaction();
        try {
            int length = operations.size();
            ContentProviderResult[] results = new ContentProviderResult[length];
            for (int i = 0; i < length; ++i) {
                ContentProviderOperation operation = operations.get(i);
                // Passing the results array and the index lets an operation read back-references
                // to the results of earlier operations in the same batch.
                results[i] = operation.apply(this, results, i);
            }
            // This must come after the loop: it marks the transaction for commit only once every
            // operation has returned.
            db.setTransactionSuccessful();
            return results;
        } finally {
            // Commits when the success mark is set and rolls back otherwise. Change notifications
            // were already sent by each operation before this point.
            db.endTransaction();
        }
    }
    
    /**
     * Creates the eleven tables one statement at a time from each table class's createSql. The
     * catch stops at the first SQLiteException, so any tables after the failing one are not
     * created, and the error is logged rather than thrown.
     */
    final void createTables(SQLiteDatabase db) {
        Logger.trace(256);
        try {
            Logger.debug(256, "Profile");
            // Profile is created first; the listed order is the order in which the statements run.
            db.execSQL(ProfileTable.createSql());
            
            Logger.debug(256, "Payment");
            db.execSQL(PaymentTable.createSql());
            
            Logger.debug(256, "Items");
            db.execSQL(ItemsTable.createSql());
            
            Logger.debug(256, "Dances");
            db.execSQL(DancesTable.createSql());
            
            Logger.debug(256, "Artifacts");
            db.execSQL(ArtifactsTable.createSql());
            
            Logger.debug(256, "Stat");
            db.execSQL(StatTable.createSql());
            
            Logger.debug(256, "DataStorage");
            db.execSQL(DataStorageTable.createSql());
            
            Logger.debug(256, "Mood");
            db.execSQL(MoodTable.createSql());
            
            Logger.debug(256, "Notifications");
            db.execSQL(NotificationTable.createSql());
            
            Logger.debug(256, "GameLevels");
            db.execSQL(GameLevelsTable.createSql());
            
            Logger.debug(256, "GameQuestions");
            db.execSQL(GameQuestionsTable.createSql());
        } catch (SQLiteException e) {
            Logger.exception(256, e);
        }
    }

    /**
     * Takes the open database but runs no statements, so opening the database adds no setup of its
     * own.
     */
    final void onOpen(SQLiteDatabase db) {
        
    }

    /**
     * Drops the same eleven tables by name, one statement each, which lets createTables rebuild
     * them from scratch.
     */
    final void dropTables(SQLiteDatabase db) {
        Logger.trace(256);
        try {
            // The list order differs from the creation order; each DROP stands alone, so the order
            // only affects which drop runs first.
            ArrayList<String> dropList = new ArrayList<String>();
            dropList.add("Profile");
            dropList.add("Dances");
            dropList.add("Payment");
            dropList.add("Items");
            dropList.add("Artifacts");
            dropList.add("Stat");
            dropList.add("DataStorage");
            dropList.add("Mood");
            dropList.add("Notifications");
            dropList.add("GameLevels");
            dropList.add("GameQuestions");
            for (String tableName : dropList) {
                Logger.debug(256, tableName);
                // IF EXISTS makes a table that was never created a no-op instead of an error, so
                // this can run against a partly built schema.
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
        } catch (SQLiteException e) {
            Logger.exception(256, e);
        }
    }
    
    /**
     * Takes the database but makes no schema change.
     */
    final void onDowngrade(SQLiteDatabase db) {
    }

    /**
     * Only records a trace and leaves connection settings unchanged.
     */
    final void onConfigure(SQLiteDatabase db) {
        Logger.trace(256);
    }

    /**
     * Only records a trace; no statements run after an upgrade here.
     */
    final void onPostUpgrade(SQLiteDatabase db) {
        Logger.trace(256);
    }
    
    /**
     * Sends change notices through ContentNotifier for three collections only: Profile, Items and
     * Artifacts. It reads the static URIs and the application instance, so it needs the provider's
     * onCreate to have run and the application to exist first.
     */
    public static void notifyDataChanged() {
        ContentNotifier.notifyChange(AssistantApplication.getInstance().getContentResolver(), DataProvider.profileUri, "Profile", true);
        ContentNotifier.notifyChange(AssistantApplication.getInstance().getContentResolver(), DataProvider.itemUri, "Items", true);
        ContentNotifier.notifyChange(AssistantApplication.getInstance().getContentResolver(), DataProvider.artifactUri, "Artifacts", true);
    }

}
