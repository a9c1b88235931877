/*
 * Validates the host app's declared components, meta-data and resources against a configuration
 * file read from the assets, and fails with an IllegalArgumentException when any mismatch is
 * found. doTask drives the work. It buffers the asset and has ManifestParser turn it into an
 * AppConfig. PackageParserHelper supplies the app's own AppMetaInfo, and the check methods then
 * run in turn. Each check only appends messages to the shared problems list. The finally block in
 * doTask calls reportProblems even after an early return, so collected problems are logged and
 * thrown. Intent filters are compared through compareIntentFilters, filtersOverlap and
 * filterPartMatches.
 */
package com.vivo.unionsdk.manifest;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.unionsdk.AppMetaInfo;
import com.vivo.unionsdk.utils.FileUtils;
import com.vivo.unionsdk.utils.JsonParser;
import com.vivo.unionsdk.utils.LOG;
import com.vivo.unionsdk.utils.MiitHelper;
import com.vivo.unionsdk.utils.SafetyTask;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the host app's components, meta-data and resources against a configuration
 * read from the assets and reports every mismatch by throwing an IllegalArgumentException.
 */
public class ConfigValidator extends SafetyTask {
    /**
     * Application context captured by the constructor; used to open assets, look up resources and
     * read the package name.
     */
    private Context context;
    /**
     * Shared state for every check: messages are appended here and read once by reportProblems.
     * The list is never cleared, so a second doTask run would report earlier messages again.
     */
    private ArrayList<String> problems = new ArrayList<String>();
    
    public ConfigValidator(Context context) {
        this.context = context.getApplicationContext();
    }
    
    /**
     * Joins each message with a separator, logs the joined text wrapped in a header and footer,
     * and throws if the list holds anything. With no problems the builder stays empty, so a
     * fallback text is logged instead.
     */
    private void reportProblems() {
        StringBuilder sb = new StringBuilder();
        for (String prob : problems) {
            sb.append(prob + StringDecoder.decode(new byte[] {}, 138));
        }
        
        if(TextUtils.isEmpty(sb.toString())) {
            sb.append(StringDecryptor.decode(new byte[] {}, 185));
        }
        
        final String report = StringDecoder.decode(new byte[] {}, 119)
                + sb.toString() + StringDecryptor.decode(new byte[] {}, 59);
        LOG.i(StringDecoder.decode(new byte[] {}, 251), report);
        // The decision uses the list, not the builder, so the fallback text appended above never
        // triggers the exception.
        if (!problems.isEmpty()) {
            throw new IllegalArgumentException(StringDecryptor.decode(new byte[] {}, 9)
                    + sb.toString() + StringDecryptor.decode(new byte[] {}, 227));
        }
    }
    
    /**
     * For each configured meta-data item, a missing or empty value in the app's bundle is reported
     * as missing. A differing value is reported only when the config gives an expected value.
     * Example: config X="1" with bundle X="2" gives a mismatch, while config X with an empty value
     * accepts any non-empty X.
     */
    private void checkMetaData(AppConfig appConfig, AppMetaInfo appMetaInfo) {
        final ArrayList<MetaDataItem> items = appConfig.getMetaDataItems();
        final Bundle bundle = appMetaInfo.getMetaData();
        // Nothing is configured, so the bundle is not consulted at all.
        if (items.isEmpty()) {
            return;
        }
        
        // Without any app meta-data bundle, every configured item is reported.
        if (bundle == null) {
            for (MetaDataItem item : items) {
                problems.add(StringDecryptor.decode(new byte[] {}, 120)
                        + item.getName());
            }
        } else {
            for (MetaDataItem item : items) {
                final String name = item.getName();
                final String value = item.getValue();
                // Bundle.getString yields null for an absent key or a non-string value, so a
                // numeric meta-data entry counts as missing here.
                String data = bundle.getString(name);
                if (TextUtils.isEmpty(data)) {
                    problems.add(StringDecryptor.decode(new byte[] {}, 39)
                            + name);
                } else  if (!TextUtils.isEmpty(value) && !value.equals(data)) {
                    problems.add(StringDecoder.decode(new byte[] {}, 247) 
                            + name);
                }
            }
        }
    }
    
    /**
     * Each configured required entry is looked up by name in the app's entries map; only presence
     * is checked, not the entry's attributes.
     */
    private void checkRequiredEntries(AppConfig appConfig, AppMetaInfo appMetaInfo) {
        final Map<String, ComponentEntry2> entries = appMetaInfo.getEntries();
        final ArrayList<ComponentEntry2> requiredEntries = appConfig.getRequiredEntries();
        for (ComponentEntry2 entry : requiredEntries) {
            final String name = entry.getName();
            ComponentEntry2 e = (ComponentEntry2) entries.get(name);
            if (e == null) {
                problems.add(StringDecoder.decode(new byte[] {}, 140)
                        + name);
            }
        }
    }
    
    /**
     * The reverse of the required check: a configured name found among the app's other components
     * is a problem.
     */
    private void checkUnexpectedEntries(AppConfig appConfig, AppMetaInfo appMetaInfo) {
        final Map<String, ComponentEntry> entries = appMetaInfo.getOtherComponents();
        final ArrayList<ComponentEntry> unexpectedEntries = appConfig.getUnexpectedComponents();
        
        for (ComponentEntry entry : unexpectedEntries) {
            final String name = entry.getName();
            ComponentEntry e = (ComponentEntry) entries.get(name);
            if (e != null) {
                problems.add(StringDecryptor.decode(new byte[] {}, 120) + name);
            }
        }
    }
    
    /**
     * Same lookup as checkUnexpectedEntries, but against the app's other entries map and the
     * disallowed list.
     */
    private void checkDisallowedEntries(AppConfig appConfig, AppMetaInfo appMetaInfo) {
        final Map<String, ComponentEntry2> entries = appMetaInfo.getOtherEntries();
        final ArrayList<ComponentEntry2> disallowedEntries = appConfig.getDisallowedEntries();
        for (ComponentEntry2 entry : disallowedEntries) {
            final String name = entry.getName();
            ComponentEntry2 e = (ComponentEntry2) entries.get(name);
            if (e != null) {
                problems.add(StringDecryptor.decode(new byte[] {}, 146) + name);
            }
        }
    }

    @Override
    public void doTask() {
        // Declared outside the try so the finally block can close it whatever happens.
        InputStream inputStream = null;
        try {
            try {
                inputStream = context.getAssets().open(StringDecryptor.decode(new byte[] {}, 108));
            } catch (IOException e) {
                LOG.e(StringDecryptor.decode(new byte[] {}, 74), StringDecoder.decode(new byte[] {}, 25), e);
            }
            
            // An open failure was only logged above; this turns it into a reported problem and
            // stops validation.
            if (inputStream == null) {
                problems.add(StringDecryptor.decode(new byte[] {}, 177));
                return;
            }
            
            // The whole asset is buffered so ManifestParser receives a ByteArrayInputStream.
            byte[] configData = null;
            try {
                configData = readStream(inputStream);
            } catch (IOException e) {
                LOG.e(StringDecoder.decode(new byte[] {}, 241), StringDecryptor.decode(new byte[] {}, 28), e);
            } 
            // A read failure is logged and validation stops without adding a problem entry.
            if (configData == null) {
                LOG.e(StringDecryptor.decode(new byte[] {}, 24), StringDecryptor.decode(new byte[] {}, 81));
                return;
            }
            AppConfig appConfig = ManifestParser.parse(context, new ByteArrayInputStream(configData));
            if (appConfig == null) {
                problems.add(StringDecoder.decode(new byte[] {}, 112));
                return;
            }
            
            // The app's own components and meta-data; both parse results must be non-null before
            // any comparison runs.
            AppMetaInfo appMetaInfo = PackageParserHelper.parsePlugin(context);
            if (appMetaInfo == null) {
                problems.add(StringDecryptor.decode(new byte[] {}, 225));
                return;
            }
            
            // The call order fixes the order of messages in the final report.
            checkComponentFilters(appConfig, appMetaInfo);
            checkDisallowedEntries(appConfig, appMetaInfo);
            checkUnexpectedEntries(appConfig, appMetaInfo);
            checkRequiredEntries(appConfig, appMetaInfo);
            checkMetaData(appConfig, appMetaInfo);
            checkOutwardConfig();
            
            // validate resource ids
            checkResources(appConfig);
        } finally {
            // Closed before reporting, because reportProblems may throw.
            FileUtils.closeQuietly(inputStream);
            // report problems
            reportProblems();
        }
    }
    
    /**
     * compare IntentFilter and theme of each configured component with the declared one
     */
    private void checkComponentFilters(AppConfig appConfig, AppMetaInfo appMetaInfo) {
        final ArrayList<ComponentEntry> cfgActivities = appConfig.getActivities();
        final ArrayList<ComponentEntry> cfgServices = appConfig.getServices();
        final Map<String, ComponentEntry> activities = appMetaInfo.getActivities();

        // Each configured activity must be declared by the app.
        for (ComponentEntry entry : cfgActivities) {
            final String name = entry.getName();
            ComponentEntry a = activities.get(name);
            if (a == null) {
                problems.add(StringDecryptor.decode(new byte[] {}, 118) + name);
            } else {
                // A theme mismatch skips the filter comparison, so each configured activity adds
                // at most one message in this loop.
                if (entry.getTheme() != a.getTheme()) {
                    problems.add(StringDecryptor.decode(new byte[] {}, 94) + name);
                } else {
                    compareIntentFilters(entry.getIntentFilters(), a.getIntentFilters(), name);
                }
            }
        }
        // these components must not be declared among the activities
        for (ComponentEntry service : cfgServices) {
            final String name = service.getName();
            ComponentEntry a = activities.get(name);
            if (a != null) {
                problems.add(StringDecoder.decode(new byte[] {}, 109) + name);
            }
        }

    }
    
    /**
     * Runs only when MiitHelper.isOutward is true. The asset text is read line by line and joined
     * without newlines. It is then descended through two keys, each holding a string that is
     * parsed again as a JSON object. The final value must be non-empty and differ from a fixed
     * decoded value. A gap at any level gives the same message.
     */
    private void checkOutwardConfig() {
        boolean outward = MiitHelper.isOutward();
        if (!outward) {
            return;
        }
        
        InputStream cfgStream = null;
        BufferedReader br = null;
        try {
            cfgStream = context.getAssets().open(StringDecryptor.decode(new byte[] {}, 38));
            if (cfgStream == null) {
                problems.add(StringDecryptor.decode(new byte[] {}, 136));
                return;
            }
            br = new BufferedReader(new InputStreamReader(cfgStream));
            String line;
            StringBuilder sb = new StringBuilder();
            while( (line=br.readLine())!=null) {
                sb.append(line);
            }
            JSONObject json = new JSONObject(sb.toString());
            String mapping = JsonParser.getString(json, StringDecoder.decode(new byte[] {}, 194));
            if (TextUtils.isEmpty(mapping)) {
                problems.add(StringDecryptor.decode(new byte[] {}, 45));
                return;
            }
            
            json = new JSONObject(mapping);
            mapping = JsonParser.getString(json, StringDecryptor.decode(new byte[] {}, 145));
            if (TextUtils.isEmpty(mapping)) {
                problems.add(StringDecryptor.decode(new byte[] {}, 45));
                return;
            }
            
            json = new JSONObject(mapping);
            String channel = JsonParser.getString(json, StringDecoder.decode(new byte[] {}, 89));
            if (TextUtils.isEmpty(channel) || channel.equals(StringDecoder.decode(new byte[] {}, 126))) {
                problems.add(StringDecryptor.decode(new byte[] {}, 45));
            }
        } catch (IOException e) {
            LOG.e(StringDecryptor.decode(new byte[] {}, 76), StringDecoder.decode(new byte[] {}, 88), e);
            if (cfgStream == null) {
                problems.add(StringDecryptor.decode(new byte[] {}, 159));
            }
        } catch (JSONException e) {
            // Malformed JSON is logged only and adds no problem.
            LOG.e(StringDecoder.decode(new byte[] {}, 132), StringDecryptor.decode(new byte[] {}, 187), e);
        } finally {
            FileUtils.closeQuietly(cfgStream);
        }
    }
    
    /**
     * compare two IntentFilter where from configFilters and manifestFilters
     * 
     * @param configFilters
     *            intent-filters in config.xml
     * @param mafestFilters
     *            intent-filters in manifest.xml
     * @param componentName
     *            component name which be compared
     */
    private void compareIntentFilters(ArrayList<IntentFilter> configFilters,
            ArrayList<IntentFilter> mafestFilters, String componentName) {
        // Despite their names, mismatchFromConfig collects manifest filters that no config filter
        // overlaps, and mismatchFromManifest collects config filters with no overlapping manifest
        // filter.
        ArrayList<IntentFilter> mismatchFromConfig = new ArrayList<IntentFilter>();
        ArrayList<IntentFilter> mismatchFromManifest = new ArrayList<IntentFilter>();

        final int size1 = configFilters.size();
        final int size2 = mafestFilters.size();

        // short cut
        if (size1 == 0) {
            // One side empty means every filter on the other side is unmatched. Both empty leaves
            // both lists empty, so no problem is reported.
            mismatchFromConfig.addAll(mafestFilters);
        } else if (size2 == 0) {
            mismatchFromManifest.addAll(configFilters);
        } else {
            // find mismatch filters
            mismatchFromManifest.addAll(configFilters);
            mismatchFromConfig.addAll(mafestFilters);
            // Example: config [A] and manifest [A2, B] where only A overlaps A2. A and A2 are
            // removed, B remains, and the component is reported.
            for (int i = 0; i < size1; i++) {
                IntentFilter filter1 = configFilters.get(i);
                boolean matched = false;
                for (int j = 0; j < size2; j++) {
                    IntentFilter filter2 = mafestFilters.get(j);
                    // [filter1, filter2] is matched
                    if (filtersOverlap(filter1, filter2)) {
                        matched = true;
                        // Removing a filter already removed is a no-op, so one config filter may
                        // match several manifest filters.
                        mismatchFromConfig.remove(filter2);
                    }
                }
                
                if (matched) {
                    mismatchFromManifest.remove(filter1);
                }
            }
        }
 
        if (mismatchFromConfig.size() > 0 || mismatchFromManifest.size() > 0) {
            problems.add(StringDecoder.decode(new byte[] {}, 234) + componentName);
        }
    }

    /**
     * @param filter1
     *            the first IntentFilter to be compared
     * @param filter2
     *            The second IntentFilter to be compared
     * @return true if two filters match all parts
     */
    private boolean filtersOverlap(IntentFilter filter1, IntentFilter filter2) {
        // Parts are checked in order: 0 actions, 1 categories, 2 data schemes, 3 data authorities,
        // 4 data paths. The first failing part ends the check.
        if (!filterPartMatches(filter1, filter2, 0))
            return false;
        if (!filterPartMatches(filter1, filter2, 1))
            return false;
        if (!filterPartMatches(filter1, filter2, 2))
            return false;
        if (!filterPartMatches(filter1, filter2, 3))
            return false;
        if (!filterPartMatches(filter1, filter2, 4))
            return false;
        return true;
    }
    
    /**
     * Action, Category, Data, Path and Authority are matche or not one by one.
     * 
     * @param filter1
     *            Intent-filter 1 where be compared
     * @param filter2
     *            Intent-filter 2 where be compared
     * @param match
     *            The code of the field that represents which field is being matched
     * @return true if both filters have the same count of that field and every item of
     *            filter1 has an equal item in filter2
     */
    private boolean filterPartMatches(IntentFilter filter1, IntentFilter filter2, int match) {
        // The part code selects which IntentFilter counters and getters are used; the comparison
        // logic is shared.
        int size1 = 0, size2 = 0;
        if (match == 0) {
            size1 = filter1.countActions();
            size2 = filter2.countActions();
        } else if (match == 1) {
            size1 = filter1.countCategories();
            size2 = filter2.countCategories();
        } else if (match == 2) {
            size1 = filter1.countDataSchemes();
            size2 = filter2.countDataSchemes();
        } else if (match == 3) {
            size1 = filter1.countDataAuthorities();
            size2 = filter2.countDataAuthorities();
        } else if (match == 4) {
            size1 = filter1.countDataPaths();
            size2 = filter2.countDataPaths();
        }
        
        // Differing counts fail before any item is compared.
        if (size1 != size2) {
            return false;
        }
        boolean matched = false;
        // With a count of zero the loop is skipped and the part matches. Otherwise each item of
        // filter1 needs an equal item anywhere in filter2, so order does not matter.
        for(int i=0; i<size1; i++) {
            matched = false;
            for (int j=0; j<size2; j++) {
                final String iterm1;
                final String iterm2;
                
                if (match == 0) {
                    iterm1 = filter1.getAction(i);
                    iterm2 = filter2.getAction(j);
                } else if (match == 1) {
                    iterm1 = filter1.getCategory(i);
                    iterm2 = filter2.getCategory(j);
                } else if (match == 2) {
                    iterm1 = filter1.getDataScheme(i);
                    iterm2 = filter2.getDataScheme(j);
                } else if (match == 3) {
                    // Authorities are compared by host only, so ports are not considered.
                    iterm1 = filter1.getDataAuthority(i).getHost();
                    iterm2 = filter2.getDataAuthority(j).getHost();
                } else if (match == 4) {
                    // Paths are compared by their string only, so the pattern type is not
                    // considered.
                    iterm1 = filter1.getDataPath(i).getPath();
                    iterm2 = filter2.getDataPath(j).getPath();
                } else {
                    iterm1 = null;
                    iterm2 = null;
                }
                
                if (iterm1.equals(iterm2)) {
                    matched = true;
                }
            }
            
            if (!matched) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Reads in 4 KB chunks until end of stream and returns all bytes collected. A 10,000-byte
     * asset takes at least three reads. The caller closes the stream.
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        final byte[] buffer = new byte[1024 * 4];
        int n = 0;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((n = inputStream.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }
    
    /**
     * Every configured name is looked up in the app's package under a resource type chosen per
     * list. getIdentifier returns 0 when no such resource exists, so a positive id means the
     * resource is present, and that is reported.
     */
    private void checkResources(AppConfig appConfig) {
        final ArrayList<String> primaryNames = appConfig.getPrimaryResourceNames();
        final ArrayList<String> secondaryNames = appConfig.getSecondaryResourceNames();
        final ArrayList<String> extraNames = appConfig.getExtraResourceNames();
        
        for(String name : primaryNames) {
            int id = context.getResources().getIdentifier(name, StringDecoder.decode(new byte[] {}, 223), context.getPackageName());
            if (id > 0) {
                problems.add(StringDecryptor.decode(new byte[] {}, 91) + name);
            }
        }
        
        for(String name : secondaryNames) {
            int id = context.getResources().getIdentifier(name, StringDecoder.decode(new byte[] {}, 167), context.getPackageName());
            if (id > 0) {
                problems.add(StringDecoder.decode(new byte[] {}, 248) + name);
            }
        }
        
        for(String name : extraNames) {
            int id = context.getResources().getIdentifier(name, StringDecoder.decode(new byte[] {}, 126), context.getPackageName());
            if (id > 0) {
                problems.add(StringDecoder.decode(new byte[] {}, 130) + name);
            }
        }
}
}
