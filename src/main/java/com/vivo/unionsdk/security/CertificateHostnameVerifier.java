/*
 * Decides whether a TLS peer's certificate matches the host name being connected to. Hosts that
 * match the IP pattern are checked only against iPAddress subject alternative names, all others
 * only against dNSName entries. DNS patterns go through wildcard rules, and strictWildcards adds a
 * stricter one. Any SSL or certificate parsing failure ends in a mismatch.
 */
package com.vivo.unionsdk.security;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import sdk.security.codec.text.decoder.StringCipher;
import app.crypto.StringDecoder;

public final class CertificateHostnameVerifier implements HostnameVerifier {
    private static final Pattern ipAddressPattern = Pattern.compile(StringDecoder.decode(new byte[]{}, 24));
    /**
     * When true, a wildcard must have at least two labels after it, so a pattern like *.com. is
     * refused.
     */
    private final boolean strictWildcards;

    public CertificateHostnameVerifier(boolean strictWildcards) {
        this.strictWildcards = strictWildcards;
    }

    public static boolean isIpAddress(String host) {
        return ipAddressPattern.matcher(host).matches();
    }

    /**
     * The comparison is a plain case-insensitive string equality, so differently written forms of
     * the same address do not match.
     */
    private boolean verifyIpAddress(String host, X509Certificate certificate) {
        // Subject alternative name type 7: iPAddress
        List<String> subjectAltNames = getSubjectAltNames(certificate, 7);
        int size = subjectAltNames.size();
        for (int i = 0; i < size; i++) {
            if (host.equalsIgnoreCase(subjectAltNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesCertificate(String host, X509Certificate certificate) {
        if (isIpAddress(host)) {
            return verifyIpAddress(host, certificate);
        }
        return verifyDnsName(host, certificate);
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            // Index 0 is the peer's own leaf certificate; an SSLException, for example when the
            // peer is unverified, yields false.
            return matchesCertificate(host, (X509Certificate) session.getPeerCertificates()[0]);
        } catch (SSLException e) {
            return false;
        }
    }

    private boolean verifyDnsName(String host, X509Certificate certificate) {
        if (!hasValidCharacters(host)) {
            return false;
        }
        // Locale.US keeps locale-specific case rules, such as the Turkish dotted i, out of the
        // comparison.
        String lowerCase = host.toLowerCase(Locale.US);
        // Subject alternative name type 2: dNSName
        List<String> subjectAltNames = getSubjectAltNames(certificate, 2);
        int size = subjectAltNames.size();
        for (int i = 0; i < size; i++) {
            if (matchDnsName(lowerCase, subjectAltNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each alternative name is a list holding an Integer type at index 0 and the value at index 1;
     * malformed entries are skipped, and a null collection or parse error gives an empty list,
     * which fails verification.
     */
    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        ArrayList arrayList = new ArrayList();
        try {
            Collection subjectAlternativeNames = certificate.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            Iterator it = subjectAlternativeNames.iterator();
            while (it.hasNext()) {
                List list = (List) it.next();
                if (list != null && list.size() >= 2) {
                    Integer num = (Integer) list.get(0);
                    if (num != null) {
                        if (num.intValue() == type) {
                            String name = (String) list.get(1);
                            if (name != null) {
                                arrayList.add(name);
                            }
                        }
                    }
                }
            }
            return arrayList;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    private boolean matchDnsName(String hostname, String pattern) {
        String host = hostname;
        String certPattern = pattern;
        if (host == null || hostname.length() == 0) {
            return false;
        }
        if (host.startsWith(StringCipher.decode(new byte[]{-78}, 156)) || host.endsWith(StringCipher.decode(new byte[]{83, 125}, 125)) || pattern == null || pattern.length() == 0) {
            return false;
        }
        String originalPattern = certPattern;
        if (originalPattern.startsWith(StringCipher.decode(new byte[]{87}, 121)) || originalPattern.endsWith(StringCipher.decode(new byte[0], 87))) {
            return false;
        }
        // Both host and pattern are given a trailing dot when the check fails, so absolute and
        // relative forms compare alike.
        if (!host.endsWith(StringDecoder.decode(new byte[0], 218))) {
            host = host + ".";
        }
        if (!originalPattern.endsWith(StringDecoder.decode(new byte[0], 57))) {
            certPattern = certPattern + ".";
        }
        if (!hasValidCharacters(certPattern)) {
            return false;
        }
        String lowerCase = certPattern.toLowerCase(Locale.US);
        // A pattern without the checked marker must equal the host exactly.
        if (!lowerCase.contains(StringDecoder.decode(new byte[0], 51))) {
            return host.equals(lowerCase);
        }
        // 42 is '*'; any wildcard after position 0 is refused, so only a leading one is allowed.
        if (!lowerCase.startsWith(StringCipher.decode(new byte[]{-54, -28}, 224)) || lowerCase.indexOf(42, 1) != -1) {
            return false;
        }
        if (host.length() < lowerCase.length()) {
            return false;
        }
        if (StringCipher.decode(new byte[]{72, 102}, 98).equals(lowerCase)) {
            return false;
        }
        if (this.strictWildcards && lowerCase.substring(2, lowerCase.length() - 1).indexOf(46) < 0) {
            return false;
        }
        // The host must end with the pattern minus its first character, and 46 ('.') must not
        // occur before that suffix. For *.example.com. the suffix is .example.com., so
        // a.example.com. leaves length 1 with no dot in front and matches, while a.b.example.com.
        // leaves length 3 with a dot at 1 and fails.
        String substring = lowerCase.substring(1);
        if (!host.endsWith(substring)) {
            return false;
        }
        int length = host.length() - substring.length();
        if (length <= 0 || host.lastIndexOf(46, length - 1) == -1) {
            return true;
        }
        return false;
    }

    /**
     * Null fails and empty passes; spaces, control characters, DEL and any non-ASCII char are
     * refused, so Unicode names must already be in ASCII form.
     */
    public static boolean hasValidCharacters(String value) {
        if (value == null) {
            return false;
        }
        for (char c : value.toCharArray()) {
            if (c <= ' ' || c >= 127) {
                return false;
            }
        }
        return true;
    }
}
