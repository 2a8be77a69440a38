package application.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import application.resource.BaseResource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Local SQLite store of resources: one table per resource class, holding the columns that the
 * queries name (id, community_id, object_type, last_update_time) and the resource's JSON. Rows come
 * back as new instances of the prototype's class.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final String TAG = "DatabaseHandler";
	private static final String DATABASE_NAME = "c4t.db";
	/**
	 * Tables are not made in onCreate but on first use in table(), so a new resource class needs
	 * no version change.
	 */
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHandler instance = null;
	private final Context context;
	/**
	 * Simple names of the tables created through this instance. A new instance starts empty, and
	 * CREATE TABLE IF NOT EXISTS keeps the repeat harmless.
	 */
	private final Set<String> tables = new HashSet<String>();

	private DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public static synchronized DatabaseHandler getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context gets a fresh instance, and its table set starts empty.
		if (instance == null || instance.context != appContext) {
			instance = new DatabaseHandler(appContext);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Creates the tables of the given resource classes.
	 */
	public void init(List<Class> classes) {
		for (Class cls : classes) {
			table(cls);
		}
	}

	private String table(Class cls) {
		// Classes with the same simple name share one table.
		String table = cls.getSimpleName();
		if (tables.add(table)) {
			getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table
					+ " (id TEXT, community_id TEXT, object_type TEXT, last_update_time INTEGER, data TEXT)");
		}
		return table;
	}

	public void add(BaseResource resource) {
		try {
			JSONObject json = resource.convert2JSONObject();
			ContentValues values = new ContentValues();
			values.put("id", resource.getId());
			// A missing key stores NULL, not an empty string.
			values.put("community_id", json.optString("community_id", null));
			values.put("object_type", json.optString("object_type", null));
			if (json.has("last_update_time")) {
				values.put("last_update_time", json.getLong("last_update_time"));
			}
			values.put("data", json.toString());
			// insert never replaces, so adding the same id twice leaves two rows.
			getWritableDatabase().insert(table(resource.getClass()), null, values);
		} catch (Exception e) {
			// Failures are only logged; the caller is not told.
			Log.e(TAG, "Could not store " + resource.getId(), e);
		}
	}

	/**
	 * Replaces the row with the same id, or adds one.
	 */
	public void addOrUpdate(BaseResource resource) {
		// Removes every row with this id, duplicates included, before adding the new one.
		getWritableDatabase().delete(table(resource.getClass()), "id=?", new String[] { resource.getId() });
		add(resource);
	}

	/**
	 * Null when no row has that id.
	 */
	public BaseResource getById(BaseResource prototype, String id) {
		List<BaseResource> list = query(prototype, "id=?", new String[] { id });
		// With several rows for the id, this is the first one SQLite returns.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * The rows of the current community.
	 */
	public List<BaseResource> getByCommunityId(BaseResource prototype) {
		return query(prototype, "community_id=?", new String[] { GlobalData.getInstance().getCommunityId() });
	}

	/**
	 * The expression is a where clause, which may end in an order by and a limit.
	 */
	public List<BaseResource> getByExpression(BaseResource prototype, String expression) {
		// The expression goes after WHERE as written, e.g. "object_type='city' ORDER BY
		// last_update_time DESC LIMIT 5".
		return query(prototype, expression, null);
	}

	public void deleteByExpression(Class cls, String expression) {
		getWritableDatabase().execSQL("DELETE FROM " + table(cls) + " WHERE " + expression);
	}

	private List<BaseResource> query(BaseResource prototype, String where, String[] args) {
		List<BaseResource> list = new ArrayList<BaseResource>();
		Cursor cursor = getWritableDatabase().rawQuery(
				"SELECT data FROM " + table(prototype.getClass()) + " WHERE " + where, args);
		try {
			while (cursor.moveToNext()) {
				// Each row becomes a new instance of the prototype's class through its no-argument
				// constructor.
				BaseResource resource = prototype.getClass().newInstance();
				resource.convertJSONObject2Resource(new JSONObject(cursor.getString(0)));
				list.add(resource);
			}
		} catch (Exception e) {
			// A row that fails stops the read; the rows read before it are still returned.
			Log.e(TAG, "Could not read " + prototype.getClass().getSimpleName(), e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
