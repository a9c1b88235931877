package app.config.parse;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import analytics.model.Logger;

/**
 * The SDK's local (vigame) config, ConfigVigame.xml: each child element of the root is a key, its
 * text the value (Email, QQ, switches).
 */
public class XmlConfig {

    private final Map<String, String> values = new HashMap<>();

    /**
     * Returns null when the text is not an XML document.
     */
    public static XmlConfig parse7(String xml) {
        try {
            // Any failure, a null text included, ends in the catch and returns null.
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            XmlConfig config = new XmlConfig();
            NodeList children = root.getChildNodes();
            // Only direct children of the root count. A nested element's text is joined into its
            // parent's value, and a repeated name keeps its last value.
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    // For example, <c><QQ> 123 </QQ></c> stores QQ = "123".
                    config.values.put(node.getNodeName(), node.getTextContent().trim());
                }
            }
            return config;
        } catch (Exception e) {
            Logger.logError("XmlConfig", "bad config xml", e);
            return null;
        }
    }

    public String getValue(String key, String def) {
        String value = values.get(key);
        // The default applies only to an absent key; an empty element gives "".
        return value == null ? def : value;
    }
}
