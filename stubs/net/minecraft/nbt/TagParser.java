// Stand-in for Minecraft's TagParser (not the real game): only what the sillieh mod calls.
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** SNBT: compounds, lists, int arrays ([I;...]), quoted and plain strings, numbers with their
 *  b/s/L/f/d suffixes and true/false. Byte and long arrays are not read. */
public class TagParser {
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern DECIMAL = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?");
    private static final Pattern PLAIN_DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?");
    private final StringReader reader;

    public TagParser(StringReader reader) {
        this.reader = reader;
    }

    /** readStruct */
    public CompoundTag m_129373_() throws CommandSyntaxException {
        reader.skipWhitespace();
        reader.expect('{');
        CompoundTag tag = new CompoundTag();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != '}') {
            int start = reader.getCursor();
            String key = reader.readString();
            if (key.isEmpty()) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Expected key");
            }
            reader.skipWhitespace();
            reader.expect(':');
            tag.m_128365_(key, readValue());
            if (!separator()) break;
            if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Expected key");
        }
        reader.skipWhitespace();
        reader.expect('}');
        return tag;
    }

    private boolean separator() {
        reader.skipWhitespace();
        if (reader.canRead() && reader.peek() == ',') {
            reader.skip();
            reader.skipWhitespace();
            return true;
        }
        return false;
    }

    private Tag readValue() throws CommandSyntaxException {
        reader.skipWhitespace();
        if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Expected value");
        char c = reader.peek();
        if (c == '{') return m_129373_();
        // Unlike the game, this stub does not check whether the character after '[' starts a
        // quoted string, so a list such as [";"] is taken for a typed array here and fails as an
        // invalid array type; the game reads it as a list holding the string ";".
        if (c == '[') return reader.canRead(3) && reader.peek(2) == ';' ? readArray() : readList();
        if (StringReader.isQuotedStringStart(c)) return StringTag.m_129297_(reader.readQuotedString());
        int start = reader.getCursor();
        String text = reader.readUnquotedString();
        if (text.isEmpty()) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Expected value");
        }
        return plain(text);
    }

    private static Tag plain(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        char suffix = lower.charAt(lower.length() - 1);
        String body = lower.substring(0, lower.length() - 1);
        try {
            if (suffix == 'b' && INT.matcher(body).matches()) return ByteTag.m_128266_(Byte.parseByte(body));
            if (suffix == 's' && INT.matcher(body).matches()) return ShortTag.m_129258_(Short.parseShort(body));
            if (suffix == 'l' && INT.matcher(body).matches()) return LongTag.m_128882_(Long.parseLong(body));
            if (suffix == 'f' && DECIMAL.matcher(body).matches()) return FloatTag.m_128566_(Float.parseFloat(body));
            if (suffix == 'd' && DECIMAL.matcher(body).matches()) return DoubleTag.m_128500_(Double.parseDouble(body));
            if (INT.matcher(lower).matches()) return IntTag.m_128679_(Integer.parseInt(lower));
            if (PLAIN_DOUBLE.matcher(lower).matches()) return DoubleTag.m_128500_(Double.parseDouble(lower));
        } catch (NumberFormatException outOfRange) {
            return StringTag.m_129297_(text);
        }
        if (lower.equals("true")) return ByteTag.m_128266_((byte) 1);
        if (lower.equals("false")) return ByteTag.m_128266_((byte) 0);
        return StringTag.m_129297_(text);
    }

    private ListTag readList() throws CommandSyntaxException {
        reader.expect('[');
        reader.skipWhitespace();
        ListTag list = new ListTag();
        while (reader.canRead() && reader.peek() != ']') {
            int start = reader.getCursor();
            Tag value = readValue();
            if (!list.isEmpty() && value.m_7060_() != list.m_7264_()) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Can't insert " + value + " into a list of type " + list.m_7264_());
            }
            list.add(value);
            if (!separator()) break;
            if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Expected value");
        }
        reader.skipWhitespace();
        reader.expect(']');
        return list;
    }

    private IntArrayTag readArray() throws CommandSyntaxException {
        reader.expect('[');
        int start = reader.getCursor();
        char type = reader.read();
        reader.skip();
        // Only int arrays are accepted: [B;...] and [L;...] fail here with "Invalid array type",
        // while the game reads them as byte and long arrays.
        if (type != 'I') {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid array type '" + type + "'");
        }
        reader.skipWhitespace();
        List<Integer> values = new ArrayList<>();
        while (reader.canRead() && reader.peek() != ']') {
            int at = reader.getCursor();
            if (!(readValue() instanceof IntTag i)) {
                reader.setCursor(at);
                throw CommandSyntaxException.at(reader, "Can't insert a non-int into an int array");
            }
            values.add(i.m_7047_());
            if (!separator()) break;
            if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Expected value");
        }
        reader.skipWhitespace();
        reader.expect(']');
        return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
    }
}
