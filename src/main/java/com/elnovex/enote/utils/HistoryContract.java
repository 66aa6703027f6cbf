/*
 * Describes a content provider's history table. The table has one URI, a shared type column and
 * generic data1 to data10 columns. Each nested class maps one content kind's fields onto those
 * generic columns and supplies a ready selection that filters rows by its type code. For example,
 * querying with NoteBook.Selection and NoteBook.SelectionArgs returns only rows whose type is 1.
 */
package com.elnovex.enote.utils;

import android.net.Uri;

public class HistoryContract {
	public static final String AUTHORITY = "com.elnovex.enote.entry";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/history");

	/**
	 * The generic names are private, so callers reach them only through the kind-specific aliases
	 * below.
	 */
	private static final String COLUMN_DATA1 = "data1";
	private static final String COLUMN_DATA2 = "data2";
	private static final String COLUMN_DATA3 = "data3";
	private static final String COLUMN_DATA4 = "data4";
	private static final String COLUMN_DATA5 = "data5";
	private static final String COLUMN_DATA6 = "data6";
	private static final String COLUMN_DATA7 = "data7";
	private static final String COLUMN_DATA8 = "data8";
	private static final String COLUMN_DATA9 = "data9";
	private static final String COLUMN_DATA10 = "data10";

	/**
	 * The type and _id columns are shared by every kind through inheritance.
	 */
	public static class BaseColumn {
		public static final String COLUMN_TYPE = "type";
		public static final String _ID = "_id";
	}

	public static class NoteBook extends BaseColumn {
		public static final int CONTENT_TYPE = 1;
		/**
		 * Kinds reuse the same physical columns: the name of each kind is in data5 and its preview
		 * in data9. The type column decides which meaning a row's values carry.
		 */
		public static final String COLUMN_NOTECOVER = COLUMN_DATA1;
		public static final String COLUMN_PAGEINDEX = COLUMN_DATA2;
		public static final String COLUMN_NOTENAME = COLUMN_DATA5;
		public static final String COLUMN_NOTEPATH = COLUMN_DATA6;
		public static final String COLUMN_PAGEPREVIEW = COLUMN_DATA9;

		/**
		 * Every kind builds the identical " type = ? " text and differs only in its argument. The
		 * placeholder keeps the type value out of the SQL string.
		 */
		public static final String Selection = String.format(" %s = ? ",
				COLUMN_TYPE);
		public static final String[] SelectionArgs = new String[] { String
				.valueOf(CONTENT_TYPE) };
	}

	public static class EDraft extends BaseColumn {
		public static final int CONTENT_TYPE = 2;
		public static final String COLUMN_DOCNAME = COLUMN_DATA5;
		public static final String COLUMN_DOCPREVIEW = COLUMN_DATA9;

		public static final String Selection = String.format(" %s = ? ",
				COLUMN_TYPE);
		public static final String[] SelectionArgs = new String[] { String
				.valueOf(CONTENT_TYPE) };
	}

	public static class EDesigner extends BaseColumn {
		public static final int CONTENT_TYPE = 3;
		public static final String COLUMN_PAINTNAME = COLUMN_DATA5;
		public static final String COLUMN_PAINTPREVIEW = COLUMN_DATA9;

		public static final String Selection = String.format(" %s = ? ",
				COLUMN_TYPE);
		public static final String[] SelectionArgs = new String[] { String
				.valueOf(CONTENT_TYPE) };
	}

}
