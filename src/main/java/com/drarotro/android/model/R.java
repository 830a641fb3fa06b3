package com.drarotro.android.model;

public final class R {
	public static final class drawable {
		public static final int ic_launcher=0x7f02003b;
	}
	public static final class layout {
		public static final int main=0x7f03002f;
	}
	public static final class string {
		public static final int app_name=0x7f040001;
		public static final int hello=0x7f040000;
	}
}
