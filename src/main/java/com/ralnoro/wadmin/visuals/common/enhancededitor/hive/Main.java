/*
 * Debug entry point that lexes a sample query file with the HiveCodeLexer ANTLR lexer and prints
 * every token it produces to standard output. The file is found in the directory of this class,
 * read through an ANTLR input stream and buffered into a token stream before printing; read
 * failures only print a stack trace.
 */
package com.ralnoro.wadmin.visuals.common.enhancededitor.hive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;

public class Main {

    public static void main(String[] args) {
        // An empty resource name resolves to this class's package directory, so sample.q must sit
        // beside the compiled Main class; if it can't be resolved, getResource returns null and
        // getPath throws.
        String url = Main.class.getResource("").getPath();
        System.out.println("start @ " + url);
        File file = new File(url + "/sample.q");
        try {
            ANTLRInputStream input = new ANTLRInputStream(new FileInputStream(file));
            HiveCodeLexer lexer = new HiveCodeLexer(input);

            CommonTokenStream tokens = new CommonTokenStream(lexer);
            // fill() reads every token, so getTokens() holds them all; each line shows token index,
            // type, text and start offset, and the final count follows.
            tokens.fill();
            List tokenList = tokens.getTokens();
            for (int i = 0; i < tokenList.size(); i++) {
                CommonToken token = (CommonToken) tokenList.get(i);
                System.out.println("----- " +token.getTokenIndex()+" type: "+ token.getType() + " value: " + token.getText()+" start:"+token.getStartIndex());
            }
            // Prints the token count after the dump, which is the last token index plus one.
            System.out.println("end" + tokenList.size() );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
