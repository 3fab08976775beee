/*
 * Answers each query with a new DataExporterDao built from the provider's context, returning the
 * cursor that DAO gives for the selection string; the other query arguments are not passed to it.
 */
package com.syverio.gcl.provider;

import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.syverio.gcl.dao.DataExporterDao;
import com.syverio.gcl.dao.Tables;

public class GCContentProvider extends AbstractGCProvider implements Tables {
	
	private static final String baseUri = "content://com.syverio.gcl.contentprovider/";

	@Nullable
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		
		DataExporterDao ded = new DataExporterDao(getContext());
		return ded.getData(selection);
	}
}
