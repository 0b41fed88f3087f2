/*
 * Lexes two pieces of code with HiveCodeLexer through the ANTLR runtime and compares the full
 * token list. Each token, whitespace and comments included, is written as the name of its type
 * constant and its text.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.hive;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.Token;
import org.junit.Test;

public class HiveCodeLexerTest {

    // Lexes the code as Main does and returns "TYPE:text" for each token.
    private static List<String> lex(String code) throws Exception {
        HiveCodeLexer lexer = new HiveCodeLexer(
                new ANTLRInputStream(new ByteArrayInputStream(code.getBytes(StandardCharsets.UTF_8))));
        CommonTokenStream tokens = new CommonTokenStream(lexer);
        // fill reads the whole input, and getTokens then returns every token, including those off
        // the default channel, which is why WS and COMMENT appear.
        tokens.fill();
        List<String> result = new ArrayList<String>();
        for (Token token : tokens.getTokens()) {
            // The EOF token ends every list, so it is left out of the expected values.
            if (token.getType() != Token.EOF) {
                result.add(typeName(token.getType()) + ":" + token.getText());
            }
        }
        return result;
    }

    // The name of the lexer's token type constant that has this value.
    private static String typeName(int type) throws IllegalAccessException {
        // This takes the first public static int field whose value matches; if none matches, the
        // number itself is returned, as on the last line.
        for (Field field : HiveCodeLexer.class.getFields()) {
            if (field.getType() == int.class && Modifier.isStatic(field.getModifiers()) && field.getInt(null) == type) {
                return field.getName();
            }
        }
        return String.valueOf(type);
    }

    @Test
    public void lexesStatement() throws Exception {
        // A backquoted name with a space is one QUOTED_IDENTIFIER, 2.5 is one NUMBER, and the
        // semicolon and comma count as OPERATOR; the comment runs to the end of the input.
        assertEquals(List.of("KEYWORD:SELECT", "WS: ", "QUOTED_IDENTIFIER:`user id`", "OPERATOR:,",
                "IDENTIFIER:n", "OPERATOR:*", "NUMBER:2.5", "WS: ", "KEYWORD:FROM", "WS: ",
                "IDENTIFIER:logs", "WS: ", "KEYWORD:WHERE", "WS: ", "IDENTIFIER:msg", "WS: ",
                "OPERATOR:=", "WS: ", "STRING:'ok'", "OPERATOR:;", "WS:\n", "COMMENT:-- done"),
                lex("SELECT `user id`,n*2.5 FROM logs WHERE msg = 'ok';\n-- done"));
    }

    @Test
    public void lexesEdgeCases() throws Exception {
        // Lowercase "select" is still a KEYWORD, while "selected" is an IDENTIFIER. A doubled
        // backquote stays inside one quoted identifier, and the backslash-escaped quote stays
        // inside its string. 10L is one NUMBER with its suffix, so the minus after it is an
        // OPERATOR and 1e-3 is a single NUMBER; <=> is one operator, and --x is a comment without
        // a space.
        assertEquals(List.of("KEYWORD:select", "WS: ", "IDENTIFIER:selected", "WS: ",
                "QUOTED_IDENTIFIER:`a``b`", "WS: ", "STRING:'it\\'s'", "WS: ", "STRING:\"x\"",
                "WS: ", "NUMBER:10L", "OPERATOR:-", "NUMBER:1e-3", "WS: ", "OPERATOR:<=>",
                "WS: ", "COMMENT:--x"),
                lex("select selected `a``b` 'it\\'s' \"x\" 10L-1e-3 <=> --x"));
    }
}
