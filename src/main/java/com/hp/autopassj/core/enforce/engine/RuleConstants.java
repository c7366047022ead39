package com.hp.autopassj.core.enforce.engine;

import java.util.HashMap;

/**
 * Operator precedence of the rules. "#" marks the end of an expression and ranks below every
 * operator.
 */
public final class RuleConstants
{
    private RuleConstants()
    {
    }

    /**
     * Feature rules: "." is OR and "+" is AND, which binds tighter.
     */
    public static HashMap<String, Integer> getPrcedenceMap()
    {
        HashMap<String, Integer> precedenceMap = new HashMap<String, Integer>();
        precedenceMap.put("#", 0);
        precedenceMap.put(".", 1);
        precedenceMap.put("+", 2);
        return precedenceMap;
    }

    /**
     * Capacity rules: "|" takes the larger value, then "+" and "-", then "*" and "/".
     */
    public static HashMap<String, Integer> getCapacityPrcedenceMap()
    {
        HashMap<String, Integer> precedenceMap = new HashMap<String, Integer>();
        precedenceMap.put("#", 0);
        precedenceMap.put("|", 1);
        precedenceMap.put("+", 2);
        precedenceMap.put("-", 2);
        precedenceMap.put("*", 3);
        precedenceMap.put("/", 3);
        return precedenceMap;
    }
}
