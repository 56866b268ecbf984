/*
 * Picks the language code sent with weather API requests. init loads two maps from XML resources,
 * and getLocaleCode then matches the device's default language against them. It first looks for a
 * code contained in the upper-cased language, then for a direct entry in the second map. It
 * answers "EN" when init has not loaded both maps or nothing matches.
 */
package live.weatherapp.weatherappmaster.weather.activity;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import live.weatherapp.weatherappmaster.weather.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocaleCodes {

    /**
     * Both maps stay null until init assigns them, and getLocaleCode treats either one being null
     * as not ready.
     */
    private static Map<String, String> languageCodes;
    private static Map<String, String> countryCodes;

    /**
     * If the language map loads but the second read throws, languageCodes is set while
     * countryCodes stays null, so getLocaleCode still answers "EN"; errors are only printed.
     */
    public static void init(Context context){
        try {
            languageCodes = readLanguageMap(context);
            countryCodes = readCountryMap(context);
        }catch (XmlPullParserException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    public static String getLocaleCode(Context context) {
        if(languageCodes == null || countryCodes == null){
            return "EN";
        }

        // Locale.getLanguage() gives a lower-case code, so it is upper-cased before matching keys,
        // but the second map is looked up with it as returned.
        String language = Locale.getDefault().getLanguage();

        if (!TextUtils.isEmpty(language)) {
            // HashMap iteration order is unspecified, so if several keys occur inside the
            // upper-cased language, which one is returned is not fixed; e.g. "de" becomes "DE",
            // which contains key "DE", so "DE" is returned.
            for(String key : languageCodes.keySet()){
                if (language.toUpperCase().contains(key)) {
                    return key;
                }
            }

            if(countryCodes.containsKey(language)){
                return countryCodes.get(language);
            }

        }

        return "EN";
    }

    /**
     * The API's language codes that are the device language's own code in upper case.
     */
    public static Map<String,String> readLanguageMap(Context context) throws XmlPullParserException, IOException {
        // Key and value both come from the code attribute, so each entry maps a code to itself.
        return readCodes(context, R.xml.language_codes, "code");
    }



    /**
     * Device language to the API's language code, where the two differ.
     */
    private static Map<String,String> readCountryMap(Context context) throws XmlPullParserException, IOException {
        return readCodes(context, R.xml.country_codes, "name");
    }

    private static Map<String,String> readCodes(Context context, int xmlRes, String keyAttribute) throws XmlPullParserException, IOException {
        Map<String, String> codes = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        // Walks every parser event up to END_DOCUMENT; only start tags named language add an
        // entry, keyed by keyAttribute with the code attribute as value, and a repeated key keeps
        // the last value.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "language".equals(parser.getName())) {
                codes.put(parser.getAttributeValue(null, keyAttribute), parser.getAttributeValue(null, "code"));
            }
        }
        parser.close();
        return codes;
    }

}
