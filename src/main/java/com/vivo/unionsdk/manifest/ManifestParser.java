/*
 * Reads an XML stream with a pull parser and builds an AppConfig from it, one start tag at a time.
 * Each known tag name, compared against decoded constants, either creates a component, entry or
 * meta-data item, records a hidden name, value or item, or adds an intent filter and its action,
 * category and data to the latest entry. Two locals carry state between tags: cePrevious is the
 * entry a following filter tag attaches to, and ifLast is the filter that following action,
 * category and data tags fill, so the stream must list them in that order. End tags, text and
 * unknown tags are skipped.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;
import android.content.IntentFilter;
import android.os.PatternMatcher;
import android.text.TextUtils;
import android.util.Xml;

import com.vivo.unionsdk.utils.Helpers;
import com.vivo.unionsdk.utils.LOG;

import java.io.IOException;
import java.io.InputStream;

import app.crypto.StringDecryptor;
import app.crypto.StringDecoder;

import org.xmlpull.v1.XmlPullParser;

/**
 * Description: 解析XML输入流，生成AppConfig
 */
public class ManifestParser {

    /**
     * 解析XML输入流
     * <p>
     *
     * @param context     用于获取包名和资源
     * @param inputStream 解析结束后关闭
     * @return inputStream为null时返回null
     */
    public static AppConfig parse(Context context, InputStream inputStream) {
        //能够接收null
        if (inputStream == null) {
            // A null stream gives null, not an empty config, so callers must tell the two apart.
            return null;
        }
        // Created before parsing so that a failure midway still returns the tags read up to that
        // point.
        AppConfig appConfig = new AppConfig();
        try {
            XmlPullParser parser = Xml.newPullParser();
            // The stream encoding is passed as a decoded constant rather than read from the XML
            // declaration.
            parser.setInput(inputStream, StringDecoder.decode(new byte[]{}, 11));

            int eventType = parser.getEventType();
            ComponentEntry cePrevious = null;
            IntentFilter ifLast = null;
            // getName is null for non-tag events, but name is only compared under START_TAG, so
            // that causes no lookup.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = parser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if (StringDecoder.decode(new byte[]{}, 200).equals(name)) {
                            String name1 = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 40));
                            if (!TextUtils.isEmpty(name1)) {
                                // Every occurrence of a decoded placeholder in the name becomes
                                // the host package name; an empty or missing name is left as is.
                                name1 = name1.replace(StringDecoder.decode(new byte[]{}, 51),
                                        context.getPackageName());
                            }
                            ComponentEntry2 activityEntry = new ComponentEntry2(name1);
                            String attributeValue = parser.getAttributeValue(null,
                                    StringDecryptor.decode(new byte[]{}, 136));
                            // Helpers.stringToBoolean gets true as its default; only a value it
                            // reads as false sends the entry to the hidden list, and hidden
                            // entries get no theme.
                            if (!Helpers.stringToBoolean(attributeValue, true)) {
                                appConfig.addHiddenComponent(activityEntry);
                            } else {
                                appConfig.addComponent(activityEntry);
                                String themeName = parser.getAttributeValue(null,
                                        StringDecoder.decode(new byte[]{}, 130));
                                String pTypeValue = themeName;
                                int themePKey = 0;
                                if (!TextUtils.isEmpty(pTypeValue)) {
                                    // Only the text after the last separator is used: with no
                                    // separator lastIndexOf gives -1 and tempStr is the whole
                                    // value; a value ending in the separator gives an empty
                                    // tempStr, so themePKey stays 0.
                                    int index = pTypeValue.lastIndexOf(StringDecoder.decode(new byte[]{}, 200));
                                    String tempStr = pTypeValue.substring(index + 1, pTypeValue.length());
                                    if (!TextUtils.isEmpty(tempStr)) {
                                        // getIdentifier returns 0 when no resource matches, so an
                                        // unknown theme name behaves like no theme.
                                        themePKey = context.getResources().getIdentifier(tempStr,
                                                StringDecryptor.decode(new byte[]{}, 85),
                                                StringDecryptor.decode(new byte[]{}, 28));
                                    }
                                }
                                activityEntry.setTheme(themePKey);
                            }
                            // Set in both branches, so filter tags that follow attach to hidden
                            // entries too.
                            cePrevious = activityEntry;
                        } else if (StringDecryptor.decode(new byte[]{}, 4).equals(name)) {
                            String serviceName = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 212));
                            ComponentEntry2 serviceEntry = new ComponentEntry2(serviceName);
                            // The entry becomes cePrevious even when it is not stored, so its
                            // filters are built but reach appConfig only through the hidden-filter
                            // list.
                            cePrevious = serviceEntry;
                            String name1 = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 111));
                            if (!Helpers.stringToBoolean(name1, true)) {
                                // Only a value read as false stores the entry; otherwise it is
                                // parsed and then dropped.
                                appConfig.addHiddenFilterComponent(serviceEntry);
                            }
                        } else if (StringDecryptor.decode(new byte[]{}, 136).equals(name)) {
                            String attributeValue = parser.getAttributeValue(null,
                                    StringDecryptor.decode(new byte[]{}, 17));
                            // Like the branch above, this entry is kept only when the flag reads
                            // false, yet it still receives any filters that follow.
                            cePrevious = new ComponentEntry(attributeValue);
                            if (!Helpers.stringToBoolean(parser.getAttributeValue(null,
                                    StringDecoder.decode(new byte[]{}, 106)), true)) {
                                appConfig.addHiddenEntry(cePrevious);
                            }
                        } else if (StringDecryptor.decode(new byte[]{}, 66).equals(name)) {
                            // Needs an earlier tag to have set cePrevious; if none has, the
                            // exception is caught below and parsing ends with what was read so
                            // far.
                            ifLast = new IntentFilter();
                            cePrevious.addIntentFilter(ifLast);
                        } else if (StringDecoder.decode(new byte[]{}, 18).equals(name)) {
                            String attributeValue = parser.getAttributeValue(null,
                                    StringDecoder.decode(new byte[]{}, 10));
                            // ifLast is the filter from the nearest filter tag before this one;
                            // each action tag adds one action to it.
                            ifLast.addAction(attributeValue);
                        } else if (StringDecoder.decode(new byte[]{}, 156).equals(name)) {
                            String attributeValue = parser.getAttributeValue(null,
                                    StringDecoder.decode(new byte[]{}, 214));
                            ifLast.addCategory(attributeValue);
                        } else if (StringDecoder.decode(new byte[]{}, 240).equals(name)) {
                            String attributeValue = parser.getAttributeValue(null,
                                    StringDecoder.decode(new byte[]{}, 208));
                            // A missing or empty scheme adds nothing; otherwise the placeholder is
                            // replaced with the package name before the scheme is added.
                            if (!TextUtils.isEmpty(attributeValue)) {
                                attributeValue = attributeValue.replace(StringDecryptor.decode(new byte[]{}, 22),
                                        context.getPackageName());
                                ifLast.addDataScheme(attributeValue);
                            }
                            // The scheme, authority and path attributes of the same tag are each
                            // checked on their own, so any subset of them may be present.
                            attributeValue = parser.getAttributeValue(null, StringDecryptor.decode(new byte[]{}, 112));
                            if (!TextUtils.isEmpty(attributeValue)) {
                                // A null port adds the host with no port restriction.
                                ifLast.addDataAuthority(attributeValue, null);
                            }
                            attributeValue = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 73));
                            if (!TextUtils.isEmpty(attributeValue)) {
                                // PATTERN_LITERAL makes the path match only exactly, with no
                                // wildcards.
                                ifLast.addDataPath(attributeValue, PatternMatcher.PATTERN_LITERAL);
                            }
                        } else if (StringDecoder.decode(new byte[]{}, 199).equals(name)) {
                            String attributeValue = parser.getAttributeValue(null,
                                    StringDecryptor.decode(new byte[]{}, 217));
                            ComponentEntry entry = new ComponentEntry(attributeValue);
                            // Unlike the other entry kinds, this one is always stored, with no
                            // flag check.
                            appConfig.addEntry(entry);
                            cePrevious = entry;
                        } else if (StringDecryptor.decode(new byte[]{}, 80).equals(name)) {
                            String name1 = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 218));
                            String attributeValue = parser.getAttributeValue(null,
                                    StringDecryptor.decode(new byte[]{}, 1));
                            // 特定名称使用固定值
                            if (StringDecryptor.decode(new byte[]{}, 124).equals(name1)) {
                                attributeValue = StringDecoder.decode(new byte[]{}, 8);
                            }
                            // The item also becomes cePrevious, so a filter tag right after it
                            // attaches to the meta-data item.
                            MetaDataItem metaDataItem = new MetaDataItem(name1, attributeValue);
                            appConfig.addMetaData(metaDataItem);
                            cePrevious = metaDataItem;
                        } else if (StringDecoder.decode(new byte[]{}, 159).equals(name)) {
                            String name1 = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 201));
                            if (!Helpers.stringToBoolean(name1, true)) {
                                // getAttributeValue returns null for a missing attribute, so a
                                // null name can be recorded here.
                                appConfig.addHiddenName(parser.getAttributeValue(null,
                                        StringDecryptor.decode(new byte[]{}, 230)));
                            }
                        } else if (StringDecryptor.decode(new byte[]{}, 72).equals(name)) {
                            String name1 = parser.getAttributeValue(null, StringDecoder.decode(new byte[]{}, 235));
                            if (!Helpers.stringToBoolean(name1, true)) {
                                appConfig.addHiddenValue(parser.getAttributeValue(null,
                                        StringDecryptor.decode(new byte[]{}, 242)));
                            }
                        } else if (StringDecoder.decode(new byte[]{}, 72).equals(name)) {
                            String name1 = parser.getAttributeValue(null, StringDecryptor.decode(new byte[]{}, 244));
                            if (!Helpers.stringToBoolean(name1, true)) {
                                appConfig.addHiddenItem(parser.getAttributeValue(null,
                                        StringDecryptor.decode(new byte[]{}, 77)));
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }

                // Advancing at the end of the loop means the first event is the one read by
                // getEventType above.
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Any exception, from the parser or from a missing cePrevious or ifLast, is logged and
            // not rethrown; the partly filled config is still returned.
            LOG.d(StringDecoder.decode(new byte[]{}, 61), StringDecoder.decode(new byte[]{}, 100), e);
        } finally {
            if (inputStream != null) {
                try {
                    // A failure on close is ignored so it cannot replace the result; the stream is
                    // closed on every path that gets here.
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        // A config with no matched tags comes back empty rather than null.
        return appConfig;
    }
}
