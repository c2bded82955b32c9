// Stand-in for ksoap2-android's SoapObject: a request element (namespace, name) with its
// properties in the order they were added.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> propertyNames = new ArrayList<>();
    private final List<Object> propertyValues = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    /**
     * Writes the element with one child per property. With dotNet the element declares its
     * namespace as the default one, so the children are in it too; otherwise the element is
     * prefixed and the children are unqualified. A null value is written as i:null="true".
     */
    void write(StringBuilder out, boolean dotNet) {
        String tag = dotNet ? name : "n0:" + name;
        out.append('<').append(tag);
        out.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(namespace)).append("\">");
        for (int i = 0; i < propertyNames.size(); i++) {
            String child = propertyNames.get(i);
            Object value = propertyValues.get(i);
            out.append('<').append(child);
            if (value == null) {
                out.append(" i:null=\"true\" />");
                continue;
            }
            String type = xsdType(value);
            if (type != null) {
                out.append(" i:type=\"d:").append(type).append('"');
            }
            out.append('>').append(escape(value.toString())).append("</").append(child).append('>');
        }
        out.append("</").append(tag).append('>');
    }

    private static String xsdType(Object value) {
        if (value instanceof String) {
            return "string";
        }
        if (value instanceof Integer) {
            return "int";
        }
        if (value instanceof Boolean) {
            return "boolean";
        }
        return null;
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\r': out.append("&#13;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
