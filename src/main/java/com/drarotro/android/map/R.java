package com.drarotro.android.map;

public final class R {
	public static final class drawable {
		public static final int ic_launcher=0x7f02003b;
	}
	public static final class id {	}
	public static final class layout {
		public static final int acti_mapview=0x7f03000c;
		public static final int main=0x7f03002f;
	}
	public static final class string {
		public static final int app_name=0x7f040001;
		public static final int hello=0x7f040000;
		public static final int key_error=0x7f040003;
		public static final int network_error=0x7f040002;
	}
}
