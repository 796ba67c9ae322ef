/*
 * Derives a code page number and a Language value from the default locale's language and country.
 * Both methods read Locale.getDefault on each call and compare language codes case-insensitively.
 * For languages they do not list, they fall back to 1252 and LANGUAGE_ENGLISH. Their groupings
 * differ, so a new language has to be added to both, keeping them in step.
 */
package com.zennenor.android.inexviewer.util;

import com.zennenor.android.redx.Language;

import java.util.Locale;

public class LocaleUtil
{
	private static final String TAG = LocaleUtil.class.getSimpleName();
	
    
	/**
	 * This is the language code of the current default locale, and it is an empty string when the
	 * locale has none.
	 */
	public static String getLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	public static String getCountry()
	{
		return Locale.getDefault().getCountry();
	}
	
	
	public static int getCodePage()
	{
		// This is also the result for any language not matched below, including an empty language
		// code.
		int nCodePage = 1252;
		
		String strLanguage = getLanguage();
		String strCountry = getCountry();
		
		// This branch sets the same value as the default, so en, fr, de and it would get 1252
		// without it too.
		if		 (  strLanguage.equalsIgnoreCase("en") 
				 || strLanguage.equalsIgnoreCase("fr")
				 || strLanguage.equalsIgnoreCase("de")
				 || strLanguage.equalsIgnoreCase("it"))								nCodePage = 1252;
		else if  (  strLanguage.equalsIgnoreCase("zh") ) 
		{
			// Only country CN picks 936. zh with any other country or none, such as TW or an empty
			// string, gets 950.
			if ( strCountry.equalsIgnoreCase("CN") )								nCodePage = 936;
			else																	nCodePage = 950;
		}
		else if  (  strLanguage.equalsIgnoreCase("ja") )							nCodePage = 932;
		else if  (  strLanguage.equalsIgnoreCase("ko") )							nCodePage = 949;
		else if  (  strLanguage.equalsIgnoreCase("cs")
				 || strLanguage.equalsIgnoreCase("hu")
				 || strLanguage.equalsIgnoreCase("pl")
				 || strLanguage.equalsIgnoreCase("ro")
				 || strLanguage.equalsIgnoreCase("hr")
				 || strLanguage.equalsIgnoreCase("sk") 
				 || strLanguage.equalsIgnoreCase("sq") 
				 || strLanguage.equalsIgnoreCase("sl")
				 || strLanguage.equalsIgnoreCase("az")
				 || strLanguage.equalsIgnoreCase("uz")
				 || strLanguage.equalsIgnoreCase("sr"))						nCodePage = 1250;
		else if  (  strLanguage.equalsIgnoreCase("et")
				 || strLanguage.equalsIgnoreCase("lv")
				 || strLanguage.equalsIgnoreCase("lt"))							nCodePage = 1257;
		else if  (  strLanguage.equalsIgnoreCase("bg")
				 || strLanguage.equalsIgnoreCase("ru")
				 || strLanguage.equalsIgnoreCase("uk")
				 || strLanguage.equalsIgnoreCase("be")
				 || strLanguage.equalsIgnoreCase("mk") 
				 || strLanguage.equalsIgnoreCase("tt"))							nCodePage = 1251;
		else if  (  strLanguage.equalsIgnoreCase("ar") )							nCodePage = 1256;
		else if  (  strLanguage.equalsIgnoreCase("vi") )							nCodePage = 1258;
		else if  (  strLanguage.equalsIgnoreCase("tr") )							nCodePage = 1254;
		else if  (  strLanguage.equalsIgnoreCase("th") )							nCodePage = 874;
		
		return nCodePage;
	}

	
	public static Language getLanguageEnum()
	{
		// This is the result for languages with no branch below, and it is the same value the en
		// branch sets.
		Language eLanguage = Language.LANGUAGE_ENGLISH;
		
		String strLanguage = getLanguage();
		String strCountry = getCountry();
		
		// Unlike getCodePage, cs, hu, pl and hr get their own values, and ru is split off from the
		// other languages that share 1251. The two mappings therefore do not line up one-to-one.
		if		 (	strLanguage.equalsIgnoreCase("en") )			eLanguage = Language.LANGUAGE_ENGLISH;
		else if  (	strLanguage.equalsIgnoreCase("fr") )			eLanguage = Language.LANGUAGE_FRENCH;
		else if  (	strLanguage.equalsIgnoreCase("de") )			eLanguage = Language.LANGUAGE_GERMAN;
		else if  (	strLanguage.equalsIgnoreCase("it") )			eLanguage = Language.LANGUAGE_ITALIAN;
		else if  (  strLanguage.equalsIgnoreCase("zh") ) 
		{
			// Follows the same country split as the code page: zh with CN is simplified, and every
			// other zh locale is traditional.
			if ( strCountry.equalsIgnoreCase("CN") )				eLanguage = Language.LANGUAGE_CHINESE_SIMPLIFIED;
			else													eLanguage = Language.LANGUAGE_CHINESE_TRADITIONAL;
		}
		else if  (	strLanguage.equalsIgnoreCase("ja") )			eLanguage = Language.LANGUAGE_JAPANESE;
		else if  (	strLanguage.equalsIgnoreCase("ko") )			eLanguage = Language.LANGUAGE_KOREAN;
		else if  (	strLanguage.equalsIgnoreCase("cs") )			eLanguage = Language.LANGUAGE_CZECH;
		else if  (	strLanguage.equalsIgnoreCase("hu") )			eLanguage = Language.LANGUAGE_HUNGARIAN;
		else if  (	strLanguage.equalsIgnoreCase("pl") )			eLanguage = Language.LANGUAGE_POLISH;
		else if  (	strLanguage.equalsIgnoreCase("hr") )			eLanguage = Language.LANGUAGE_CROATIAN;
		else if  (	strLanguage.equalsIgnoreCase("ro")
				||	strLanguage.equalsIgnoreCase("sk")
				||	strLanguage.equalsIgnoreCase("sq") 
				||	strLanguage.equalsIgnoreCase("sl")
				||	strLanguage.equalsIgnoreCase("az")
				||	strLanguage.equalsIgnoreCase("uz")
				||	strLanguage.equalsIgnoreCase("sr"))				eLanguage = Language.LANGUAGE_CENTRAL_EUROPEAN;
		else if  (	strLanguage.equalsIgnoreCase("et")
				||	strLanguage.equalsIgnoreCase("lv")
				||	strLanguage.equalsIgnoreCase("lt"))				eLanguage = Language.LANGUAGE_BALTIC;
		else if  (	strLanguage.equalsIgnoreCase("ru"))				eLanguage = Language.LANGUAGE_RUSSIAN;
		else if  (	strLanguage.equalsIgnoreCase("bg")
				||	strLanguage.equalsIgnoreCase("uk")
				||	strLanguage.equalsIgnoreCase("be")
				||	strLanguage.equalsIgnoreCase("mk")
				||	strLanguage.equalsIgnoreCase("tt") )				eLanguage = Language.LANGUAGE_CYRILLIC;
		else if  (	strLanguage.equalsIgnoreCase("ar") )			eLanguage = Language.LANGUAGE_ARABIC;
		else if  (	strLanguage.equalsIgnoreCase("vi") )			eLanguage = Language.LANGUAGE_VIETNAMESE;
		else if  (	strLanguage.equalsIgnoreCase("tr") )			eLanguage = Language.LANGUAGE_TURKISH;
		else if  (	strLanguage.equalsIgnoreCase("th") )			eLanguage = Language.LANGUAGE_THAI;
		
		return eLanguage;
	}


}
