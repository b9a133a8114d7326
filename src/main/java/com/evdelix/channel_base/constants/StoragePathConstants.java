/*
 * Public copies of the preference key and file name that VirtualDeviceCodeManager declares
 * privately.
 */
package com.evdelix.channel_base.constants;

public class StoragePathConstants {

	public static final String VIRTUAL_CODE_KEY = "sdk_virtual_code_key_";
	public static final String SAVE_VIRTUAL_CODE_FILE_NAME = "hmconfig";

}
