/*
 * Represents XML as an immutable tree of element and text values, read with a namespace-aware pull
 * parser and written back through an XmlSerializer. Each public parse overload makes a new parser,
 * skips to the root start tag, then builds Nodes recursively. Each parseNode call consumes events
 * up to its own matching end tag. Writing goes the other way: the write helpers open a UTF-8
 * document and hand the serializer to writeToSerializer, which a Node passes down through its
 * children in order. The query members default to empty or null and are overridden by Node and
 * Text.
 */
package cz.dorvezo.ali

import android.util.Xml
import cz.dorvezo.commons.nullIfEmpty
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.StringReader
import java.io.StringWriter
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory
import org.xmlpull.v1.XmlSerializer

@Suppress("unused")
sealed interface XmlView {
    val nodes: List<Node> get() = emptyList()
    val texts: List<Text> get() = emptyList()

    @Throws(IOException::class)
    fun writeToOutputStream(
        outputStream: OutputStream
    ) {
        val serializer = Xml.newSerializer()
        serializer.setOutput(outputStream, "UTF-8")
        serializer.startDocument("UTF-8", true)
        writeToSerializer(serializer)
        // Flushing pushes buffered output into the stream, but the stream is not closed, so the
        // caller still owns it.
        serializer.flush()
    }

    fun writeToString(): String {
        val serializer = Xml.newSerializer()
        val stringWriter = StringWriter()
        serializer.setOutput(stringWriter)
        // The declaration names UTF-8 even though the output is a String, and standalone is set to
        // true.
        serializer.startDocument("UTF-8", true)
        writeToSerializer(serializer)
        serializer.flush()
        return stringWriter.toString()
    }

    fun getFirstAttribute(name: String, namespace: String? = null): Node.Attribute? = null
    val firstNode: Node? get() = null
    val firstText: Text? get() = null
    fun getFirstNode(name: String, namespace: String? = null): Node? = null

    @Throws(IOException::class)
    fun writeToSerializer(serializer: XmlSerializer)

    data class Node(
        val name: String,
        val namespace: String?,
        val attributes: Set<Attribute>,
        val children: List<XmlView>
    ) : XmlView {
        // Both lists are recomputed on every access by filtering children, and they keep the
        // children's document order.
        override val nodes get() = children.filterIsInstance<Node>()
        override val texts get() = children.filterIsInstance<Text>()
        override val firstText: Text? get() = texts.firstOrNull()

        override fun getFirstAttribute(name: String, namespace: String?): Attribute? {
            // The namespace must match exactly. Parsing stores an empty namespace as null, so a
            // null argument finds only attributes that have no namespace.
            return attributes.firstOrNull { it.name == name && it.namespace == namespace }
        }
        override val firstNode: Node? get() = nodes.firstOrNull()
        override fun getFirstNode(name: String, namespace: String?): Node? {
            return nodes.firstOrNull { it.name == name && it.namespace == namespace }
        }

        @Throws(IOException::class)
        override fun writeToSerializer(serializer: XmlSerializer) {
            // A null namespace is written as an empty string, which is the no-namespace form for
            // XmlSerializer; this mirrors nullIfEmpty during parsing.
            serializer.startTag(namespace ?: "", name)
            // Attributes are written in the set's iteration order, which is the parser's order for
            // sets built by parseNode.
            for (attribute in attributes) {
                serializer.attribute(attribute.namespace ?: "", attribute.name, attribute.value)
            }
            for (child in children) {
                child.writeToSerializer(serializer)
            }
            serializer.endTag(namespace ?: "", name)
        }

        data class Attribute(val name: String, val namespace: String?, val value: String)
    }

    data class Text(val text: String) : XmlView {
        override val nodes: List<Node> get() = emptyList()
        override val texts: List<Text> get() = listOf(this)
        override val firstText: Text? get() = this

        @Throws(IOException::class)
        override fun writeToSerializer(serializer: XmlSerializer) {
            // The serializer escapes markup characters, so text containing "<" is written as
            // character data.
            serializer.text(text)
        }
    }

    companion object {
        /**
         * One factory is shared by every parse call. Namespace awareness makes the parser report
         * namespace URIs separately from local names.
         */
        private val parserFactory = XmlPullParserFactory.newInstance().apply {
            setNamespaceAware(true)
        }

        @JvmStatic
        fun parse(xml: String): Node {
            val parser = parserFactory.newPullParser()
            parser.setInput(StringReader(xml))
            return parse(parser)
        }

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parse(reader: StringReader): Node {
            val parser = parserFactory.newPullParser()
            parser.setInput(reader)
            return parse(parser)
        }

        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parse(inputStream: InputStream): Node {
            val parser = parserFactory.newPullParser()
            // With a null encoding, the parser works out the encoding from the stream itself.
            parser.setInput(inputStream, null)
            return parse(parser)
        }

        private fun parse(parser: XmlPullParser): Node {
            // Skip everything before the root element
            while (true) {
                val event = parser.next()
                // next() does not report comments or processing instructions, so only a start tag
                // or the end of the document can end this loop.
                if (event == XmlPullParser.START_TAG) break
                if (event == XmlPullParser.END_DOCUMENT) {
                    throw XmlPullParserException("No root element", parser, null)
                }
            }
            // Only the root element is parsed, and nothing after its end tag is read.
            return parseNode(parser)
        }

        /**
         * Expects the parser on a START_TAG and returns with it on the matching END_TAG. For
         * example, with <a>x<b/></a> the call for a reads the text x, then recurses for b, whose
         * call consumes b's end tag; a's loop then ends at </a>.
         */
        private fun parseNode(parser: XmlPullParser): Node {
            val name = parser.name
            val namespace = parser.namespace.nullIfEmpty()
            // Converting to a set merges attributes that are identical in name, namespace and
            // value.
            val attributes = (0 until parser.attributeCount)
                .map {
                    Node.Attribute(
                        name = parser.getAttributeName(it),
                        namespace = parser.getAttributeNamespace(it).nullIfEmpty(),
                        value = parser.getAttributeValue(it)
                    )
                }
                .toSet()
            val children = mutableListOf<XmlView>()
            while (true) {
                val event = parser.next()
                when (event) {
                    XmlPullParser.START_TAG -> {
                        val child = parseNode(parser)
                        children.add(child)
                    }
                    XmlPullParser.END_TAG -> {
                        break
                    }
                    XmlPullParser.TEXT -> {
                        // Whitespace-only text between elements is also kept as a Text child.
                        val text = parser.text
                        children.add(Text(text))
                    }
                }
            }
            return Node(name, namespace, attributes, children)
        }
    }
}
