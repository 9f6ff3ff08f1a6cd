/*
 * String constants naming the kinds of messages exchanged in chat, plus SEPARATOR. Each MDATA_PUSH
 * value is built from the prefix, so MDATA_PUSH_ECG equals "MDATA_PUSH:ECG" and every such value
 * starts with MDATA_PUSH_PREFIX. All of these are compile-time constants that Java inlines, so
 * another class sees a changed value only after it is recompiled.
 */
package com.draralor.vitaphone.chat;

public class MessageTypes {
	
	/** message separator */
	public static final String SEPARATOR = "-&SQLIT&-";
	
	/** invitation init */
	public static final String INVITATION_INIT = "INVITATION_INIT";
	
	/** invitation accepted */
	public static final String INVITATION_ACCEPTED = "INVITATION_ACCEPTED";
	
	/** chat text message */
	public static final String CHAT_TEXT_MESSAGE = "CHAT_TEXT_MESSAGE";
	
	/** chat pic message */
	public static final String CHAT_PIC_MESSAGE = "CHAT_PIC_MESSAGE";
	
	/** chat audio message */
	public static final String CHAT_AUDIO_MESSAGE = "CHAT_AUDIO_MESSAGE";

	/** push mdata */
	public static final String MDATA_PUSH_PREFIX = "MDATA_PUSH:";

	/** push ecg */
	public static final String MDATA_PUSH_ECG = MDATA_PUSH_PREFIX + "ECG";

	/** push hrv */
	public static final String MDATA_PUSH_HRV = MDATA_PUSH_PREFIX + "HRV";

	/** push nibp */
	public static final String MDATA_PUSH_NIBP = MDATA_PUSH_PREFIX + "NIBP";

	/** push spo2 */
	public static final String MDATA_PUSH_SPO2 = MDATA_PUSH_PREFIX + "SPO2";

	/** push temp */
	public static final String MDATA_PUSH_TEMP = MDATA_PUSH_PREFIX + "TEMP";

	/** doctor give advice */
	public static final String DOCTOR_ADVICE = "DOCTOR_ADVICE";

	/** doctor give grade context */
	public static final String DOCTOR_GRADE_CONTEXT = "DOCTOR_GRADE_CONTEXT";

	/** patient grade result */
	public static final String PATIENT_GRADE_RESULT = "PATIENT_GRADE_RESULT";

	/** doctor give over server */
	public static final String OVER_SERVER_FORM_DOCTOR = "OVER_SERVER_FORM_DOCTOR";

	/** patient give over server */
	public static final String OVER_SERVER_FORM_PATIENT = "OVER_SERVER_FORM_PATIENT";
}
