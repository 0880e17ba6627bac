/*
 * Represents an XML element as a mutable tree of name, ordered attributes, child elements and a
 * single text value. parse() and load() run a DOM parser and convert the document element
 * recursively in fromElement(), while toString() and save() write the tree back through write()
 * and escape(). Mixed content is not kept in place: all text pieces of an element are joined into
 * one value, which write() emits before the children.
 */
package cz.dorvezo.ali;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A mutable XML element: name, attributes, child elements and text value.
 * toString() gives the XML text of the element and its subtree.
 */
public final class Xml implements AutoCloseable {
    @NonNull
    private String mName;
    @Nullable
    private String mValue;
    private final LinkedHashMap<String, String> mAttributes = new LinkedHashMap<>();
    private final List<Xml> mChildren = new ArrayList<>();

    @JNI
    public Xml(@NonNull String name) {
        mName = name;
    }

    @JNI
    public Xml(@NonNull String name, @Nullable String value) {
        mName = name;
        mValue = value;
    }

    @NonNull
    @JNI
    public String getName() {
        return mName;
    }

    public void setName(@NonNull String name) {
        mName = name;
    }

    /**
     * Text content of this element, or null if it has none.
     */
    @Nullable
    @JNI
    public String getValue() {
        return mValue;
    }

    public void setValue(@Nullable String value) {
        mValue = value;
    }

    @Nullable
    @JNI
    public String getAttribute(@NonNull String name) {
        return mAttributes.get(name);
    }

    @JNI
    public void setAttribute(@NonNull String name, @Nullable String value) {
        // A null value removes the attribute, so no attribute ever maps to null.
        if (value == null) mAttributes.remove(name);
        else mAttributes.put(name, value);
    }

    @NonNull
    public Map<String, String> getAttributes() {
        // Returns the live map, so changes made to it change this element.
        return mAttributes;
    }

    @NonNull
    @JNI
    public Xml[] getChildren() {
        return mChildren.toArray(new Xml[0]);
    }

    /**
     * The first child element with the given name.
     */
    @Nullable
    public Xml getChild(@NonNull String name) {
        for (Xml child : mChildren) {
            // Only direct children are searched, and the first in document order wins.
            if (child.mName.equals(name)) return child;
        }
        return null;
    }

    /**
     * Text of the first child element with the given name.
     */
    @Nullable
    public String getChildValue(@NonNull String name) {
        final Xml child = getChild(name);
        return child == null ? null : child.mValue;
    }

    @JNI
    public void addChild(@NonNull Xml child) {
        mChildren.add(child);
    }

    /**
     * Replaces (or adds) the child element of that name by one holding value.
     */
    public void replaceChild(@NonNull String name, @Nullable String value) {
        final Xml replacement = new Xml(name, value);
        for (int i = 0; i < mChildren.size(); i++) {
            // Only the first child of that name is replaced, losing its attributes and children;
            // later children of the same name stay.
            if (mChildren.get(i).mName.equals(name)) {
                mChildren.set(i, replacement);
                return;
            }
        }
        mChildren.add(replacement);
    }

    public void removeChild(@NonNull String name) {
        // Unlike replaceChild, this removes every direct child of that name.
        mChildren.removeIf(child -> child.mName.equals(name));
    }

    /**
     * Builds {@code <root><key>value</key>...</root>} from a map.
     */
    @NonNull
    public static Xml toXml(@NonNull String rootName, @Nullable Map<String, String> data) {
        final Xml root = new Xml(rootName);
        if (data != null) {
            for (Map.Entry<String, String> e : data.entrySet()) {
                // Children follow the map's iteration order; a null value gives an element written
                // as <key/>.
                root.addChild(new Xml(e.getKey(), e.getValue()));
            }
        }
        return root;
    }

    /**
     * Parses XML text; null when the text is null or not well-formed.
     */
    @Nullable
    public static Xml parse(@Nullable String text) {
        if (text == null) return null;
        try {
            // The text is encoded as UTF-8 bytes for the parser; any parse or configuration
            // exception becomes null.
            return fromDocument(newBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads an XML file; null when it does not exist or cannot be parsed.
     */
    @Nullable
    public static Xml load(@Nullable File file) {
        // Directories and missing paths give null without a parse attempt.
        if (file == null || !file.isFile()) return null;
        try {
            return fromDocument(newBuilder().parse(file));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes this element as an XML document into the file.
     */
    public void save(@NonNull File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            // The file is overwritten with a UTF-8 declaration followed by toString() of this
            // subtree.
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + this).getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public void close() {
        // Clears the subtree depth-first; name and value stay, so the element afterwards prints as
        // <name/> or <name>value</name>.
        for (Xml child : mChildren) child.close();
        mChildren.clear();
        mAttributes.clear();
    }

    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        write(sb);
        return sb.toString();
    }

    private void write(@NonNull StringBuilder sb) {
        sb.append('<').append(mName);
        for (Map.Entry<String, String> e : mAttributes.entrySet()) {
            sb.append(' ').append(e.getKey()).append("=\"");
            escape(sb, e.getValue(), true);
            sb.append('"');
        }
        // No children plus a null or empty value gives a self-closing tag, so an empty value and
        // no value both print as e.g. <a/>.
        if (mChildren.isEmpty() && (mValue == null || mValue.isEmpty())) {
            sb.append("/>");
            return;
        }
        sb.append('>');
        if (mValue != null) escape(sb, mValue, false);
        for (Xml child : mChildren) child.write(sb);
        sb.append("</").append(mName).append('>');
    }

    private static void escape(@NonNull StringBuilder sb, @NonNull String s, boolean attribute) {
        for (int i = 0; i < s.length(); i++) {
            final char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                // Quotes need escaping only inside attribute values, which write() delimits with
                // double quotes.
                case '"':
                    if (attribute) sb.append("&quot;");
                    else sb.append(c);
                    break;
                default: sb.append(c);
            }
        }
    }

    @NonNull
    private static DocumentBuilder newBuilder() throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, prefixed names such as a:b are kept whole as tag and
        // attribute names.
        factory.setNamespaceAware(false);
        // Entity references stay as reference nodes instead of being expanded, and fromElement
        // skips such nodes.
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder();
    }

    @Nullable
    private static Xml fromDocument(@NonNull Document document) {
        final Element root = document.getDocumentElement();
        return root == null ? null : fromElement(root);
    }

    @NonNull
    private static Xml fromElement(@NonNull Element element) {
        final Xml xml = new Xml(element.getTagName());
        final NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            final Node a = attributes.item(i);
            xml.mAttributes.put(a.getNodeName(), a.getNodeValue());
        }
        final StringBuilder text = new StringBuilder();
        final NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            final Node n = children.item(i);
            // Child elements are converted recursively; comments and processing instructions are
            // skipped.
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                xml.mChildren.add(fromElement((Element) n));
            } else if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(n.getNodeValue());
            }
        }
        // Text is trimmed only when the element has child elements, so indentation between
        // children vanishes, while a leaf keeps its exact text, e.g. <a> x </a> keeps " x ".
        final String value = xml.mChildren.isEmpty() ? text.toString() : text.toString().trim();
        // Empty text is stored as null, e.g. <a></a> gives a null value.
        xml.mValue = value.isEmpty() ? null : value;
        return xml;
    }
}
