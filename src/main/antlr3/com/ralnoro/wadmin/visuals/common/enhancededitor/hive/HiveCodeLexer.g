// Lexer for Hive query code: one token kind for each kind of text that Hive code holds.
lexer grammar HiveCodeLexer;

tokens {
    KEYWORD;
}

@header {
package com.ralnoro.wadmin.visuals.common.enhancededitor.hive;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
}

@members {
    // Hive keywords, matched without regard to case.
    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
        "ADD", "AFTER", "ALL", "ALTER", "ANALYZE", "AND", "ARRAY", "AS", "ASC", "BETWEEN",
        "BIGINT", "BINARY", "BOOLEAN", "BUCKETS", "BY", "CASE", "CAST", "CHANGE", "CHAR",
        "CLUSTER", "CLUSTERED", "COLLECTION", "COLUMNS", "COMMENT", "COMPUTE", "CREATE",
        "CROSS", "CURRENT", "DATA", "DATABASE", "DATE", "DECIMAL", "DELIMITED", "DESC",
        "DESCRIBE", "DIRECTORY", "DISTINCT", "DISTRIBUTE", "DOUBLE", "DROP", "ELSE", "END",
        "ESCAPED", "EXISTS", "EXPLAIN", "EXTERNAL", "FALSE", "FIELDS", "FLOAT", "FOLLOWING",
        "FOR", "FORMAT", "FROM", "FULL", "FUNCTION", "GRANT", "GROUP", "HAVING", "IF", "IN",
        "INNER", "INPATH", "INPUTFORMAT", "INSERT", "INT", "INTO", "IS", "ITEMS", "JOIN",
        "KEYS", "LATERAL", "LEFT", "LIKE", "LIMIT", "LINES", "LOAD", "LOCAL", "LOCATION",
        "MAP", "NOT", "NULL", "OF", "ON", "OR", "ORDER", "OUTER", "OUTPUTFORMAT", "OVER",
        "OVERWRITE", "PARTITION", "PARTITIONED", "PRECEDING", "PURGE", "RANGE", "REGEXP",
        "RENAME", "REPLACE", "REVOKE", "RIGHT", "RLIKE", "ROW", "ROWS", "SCHEMA", "SELECT",
        "SEMI", "SERDE", "SERDEPROPERTIES", "SET", "SHOW", "SMALLINT", "SORT", "SORTED",
        "STATISTICS", "STORED", "STRING", "STRUCT", "TABLE", "TABLES", "TBLPROPERTIES",
        "TEMPORARY", "TERMINATED", "THEN", "TIMESTAMP", "TINYINT", "TO", "TRUE", "TRUNCATE",
        "UNBOUNDED", "UNION", "USE", "USING", "VALUES", "VARCHAR", "VIEW", "WHEN", "WHERE",
        "WINDOW", "WITH"));
}

// A word is a keyword when it is one of KEYWORDS, else an identifier.
IDENTIFIER
    : (LETTER | '_') (LETTER | DIGIT | '_')*
        { if (KEYWORDS.contains(getText().toUpperCase(Locale.ENGLISH))) $type = KEYWORD; }
    ;

// A back-quoted name; a doubled back quote stands for one inside it.
QUOTED_IDENTIFIER
    : '`' (~'`' | '``')* '`'
    ;

// Whole and decimal numbers with an optional exponent and a Hive type suffix
// (L bigint, S smallint, Y tinyint, BD decimal).
NUMBER
    : DIGIT+ ('.' DIGIT*)? (('e' | 'E') ('+' | '-')? DIGIT+)? ('L' | 'S' | 'Y' | 'BD')?
    ;

// A string in single or double quotes; a backslash escapes the next character.
STRING
    : '\'' (~('\'' | '\\') | '\\' .)* '\''
    | '"' (~('"' | '\\') | '\\' .)* '"'
    ;

COMMENT
    : '--' ~('\n' | '\r')*
    ;

WS
    : (' ' | '\t' | '\r' | '\n' | '\f')+
    ;

// Operators and punctuation.
OPERATOR
    : '<=>' | '<>' | '<=' | '>=' | '==' | '!=' | '||'
    | '=' | '<' | '>' | '+' | '-' | '*' | '/' | '%' | '&' | '|' | '^' | '~' | '!'
    | '(' | ')' | '[' | ']' | '{' | '}' | ',' | ';' | '.' | ':'
    ;

fragment LETTER
    : 'a'..'z' | 'A'..'Z'
    ;

fragment DIGIT
    : '0'..'9'
    ;
