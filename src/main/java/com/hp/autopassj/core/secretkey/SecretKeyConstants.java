package com.hp.autopassj.core.secretkey;

import com.hp.autopassj.common.Constants;
import com.hp.autopassj.core.config.ConfigurationManager;

import java.util.ArrayList;

/**
 * The Class SecretKeyConstants. Contains the constants to be used by other
 * classes
 */
public class SecretKeyConstants {

	/** The Constant SECRET_KEY1. */
	public static final String SECRET_KEY1 = ConfigurationManager.getDataDir() + Constants.FILE_SEPERATOR
			+ ".bmmYo8CaoYoXiFVtoyYJ";

	/** The Constant SECRET_KEY2. */
	public static final String SECRET_KEY2 = ConfigurationManager.getDataDir() + Constants.FILE_SEPERATOR
			+ ".FonMBttp";

	/** The Constant SECRET_KEY3. */
	public static final String SECRET_KEY3 = ConfigurationManager.getDataDir() + Constants.FILE_SEPERATOR + "log"
			+ Constants.FILE_SEPERATOR + ".7UAVRxxoxNaS6kts";

	/** The Constant SEC_KEY_FIELD_IDENTIFIERS1. */
	public static final String SEC_KEY_FIELD_IDENTIFIERS1 = "laTx2wAFGTYqqUL4Oo";

	/** The Constant SEC_KEY_FIELD_IDENTIFIERS2. */
	public static final String SEC_KEY_FIELD_IDENTIFIERS2 = "JYiYw7ftkjmXGE";

	/** The Constant SEC_KEY_FIELD_IDENTIFIERS3. */
	public static final String SEC_KEY_FIELD_IDENTIFIERS3 = "dYix63xAji8n4";

	/** The Constant SEC_KEY_FIELD_IDENTIFIERS4. */
	public static final String SEC_KEY_FIELD_IDENTIFIERS4 = "ujxyF8MSKnhsL";

	/** The Constant SEC_KEY_FIELD_IDENTIFIERS5. */
	public static final String SEC_KEY_FIELD_IDENTIFIERS5 = "Y4MxIqUHGEy";

	/** List of secret key files. */
	public static final ArrayList<String> m_KeyFileNames = new ArrayList<String>();

	/** The list of Field Identifiers which will contain secretKey. */
	public static final ArrayList<String> m_FieldIdentifiers = new ArrayList<String>();

	/** The Constant CHKSUM_DELIM. */
	public static final String CHKSUM_DELIM = ":*:";

	/** The Constant KEY_VAL_DELIM. */
	public static final String KEY_VAL_DELIM = ",";

	// Field positions within a secret key
	
	/** The Constant  SEC_KEY_INST_FIELD. */
	public static final int SEC_KEY_INST_FIELD = 0;

	/** The Constant SEC_KEY_FIRSTUSE_FIELD. */
	public static final int SEC_KEY_FIRSTUSE_FIELD = 1;
	
	/** The Constant SEC_KEY_LASTUSE_FIELD. */
	public static final int SEC_KEY_LASTUSE_FIELD = 2;

	/** The Constant SEC_KEY_USEDDAYCOUNT_FIELD. */
	public static final int SEC_KEY_USEDDAYCOUNT_FIELD = 3;

	/** The Constant SEC_KEY_TIMEELAPSED_FIELD. */
	public static final int SEC_KEY_TIMEELAPSED_FIELD = 4;


	static {
		
		m_KeyFileNames.add(SECRET_KEY1);
		m_KeyFileNames.add(SECRET_KEY2);
		m_KeyFileNames.add(SECRET_KEY3);
		
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS1);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS2);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS3);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS4);
		m_FieldIdentifiers.add(SEC_KEY_FIELD_IDENTIFIERS5);

	}
}
