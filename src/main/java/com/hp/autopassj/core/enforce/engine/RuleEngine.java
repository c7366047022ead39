package com.hp.autopassj.core.enforce.engine;

import com.hp.autopassj.common.message.MessageFactory;
import com.hp.autopassj.common.message.MessageImpl;
import com.hp.autopassj.common.util.NullUtils;
import com.hp.autopassj.common.util.StringUtils;
import com.hp.autopassj.core.license.License;
import com.hp.autopassj.core.pdf.ProductDefinition;
import com.hp.autopassj.core.pdf.helper.Feature;
import com.hp.autopassj.core.pdf.helper.ProductDefinitionUtility;
import com.hp.autopassj.exception.core.RuleEngineException;
import com.hp.autopassj.services.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * This class is reponsible for initializing rule engine and rule processing.
 */
public class RuleEngine {

    /**
     * A temporary list to hold processed valid licenses.
     */
    private HashMap<String, License> m_licenses = new HashMap<String, License>();

    /**
     * A list of multi-version Features.
     */
    private HashMap<String, Feature> m_features = new HashMap<String, Feature>();

    /**
     * The createFlag is reponsible for generating a new valid license.
     */
    private boolean createFlag = false;

    /**
     * The package reference.
     */
    private static final Package PACKAGE = RuleEngine.class.getPackage();

    /**
     * The class name.
     */
    private static final String CLASS = RuleEngine.class.getName();

    /**
     * The messages.
     */
    private static final MessageImpl MESSAGES = MessageFactory.getMessageSource(PACKAGE);

    /**
     * The logger.
     */
    private static final Logger LOG = Logger.getLogger(CLASS);

    /**
     * Gets the final set of licenses calculated by the rule engine.
     * @param argProductDefinition the object representation of the PD file.
     * @param argExplicitLicenses the explicit lines translated into an array of License objects.
     * @return the final set of licenses list calculated by the rule engine.
     */
    public ArrayList<License> getFinalLicenses(final ProductDefinition argProductDefinition,
    		final ArrayList<License> argExplicitLicenses)
        throws RuleEngineException {

        final String thisMethod = "getFinalLicenses";

        LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.start"));

        if (NullUtils.isNull(argExplicitLicenses)) {
            throw new RuleEngineException(5997,
                "argExplicitLicenses is null");
        }

        if (NullUtils.isNull(argProductDefinition)) {
            throw new RuleEngineException(5991,
                "argProductDefinition is null");
        }
        
		// Get the Feature Rules and Capacity Rules from the Product Definition Object
		// Key:> Integer Counter (1,2,3...n)
		// Value:> the rule
        final TreeMap<Integer, String> featureRules = ProductDefinitionUtility.getFeatureRules(argProductDefinition, 0);
        
        // Capacity Rules
        final TreeMap<Integer, String> capacityRules = ProductDefinitionUtility.getCapacityRules(argProductDefinition, 0);

        // Initialization
        int size = argExplicitLicenses.size();
        int featureRulesCount = 0;

        // An empty explicit list skips all rules and returns whatever m_licenses holds, which is
        // empty on a new instance.
        if (size == 0) {
            LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.failed.to.start"));
            LOG.info(thisMethod, "There is no explicit license to process against the rules defined in the PD file");
        } else {
            // Loading the valid licenses into m_licenses from the Explict licenses array
            loadLicenses(argExplicitLicenses);

            // Loading the valid features into m_features from the features array of the PD file
            loadFeatures(argProductDefinition.getFeatures());

            // Get the count of Feature Rules.
            featureRulesCount = featureRules.size();

            // With no feature rules, the explicit licenses are returned as loaded, with duplicates
            // by id and version collapsed to one.
            if (featureRulesCount == 0) {
                LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.failed.to.start"));
                LOG.info(thisMethod, "There is no Feature Rule defined in the PD file");
            } else {

                // Rules are read by keys 1..n, so both maps must be numbered contiguously from 1,
                // and capacity rule n belongs to feature rule n. A license created by an earlier
                // rule can satisfy a later one.
                for (int counter = 1; counter <= featureRulesCount; counter++) {

                    LOG.info(thisMethod, MESSAGES.getFormattedMessage("info.rule.engine.feature.rule",
                    		Integer.toString(counter)));

                    // Applying Feature Rules and return the rules that trigger positive OR and AND operations
                    ArrayList<String> overRide = applyFeatureRules(featureRules.get(counter));

                    // createFlag is an instance field set by applyFeatureRules. It is reset only
                    // for a non-blank rule, so after a blank rule it keeps the previous rule's
                    // value.
                    if (createFlag) {
                        LOG.info(thisMethod, MESSAGES.getFormattedMessage("info.rule.engine.capacity.rule",
                        		Integer.toString(counter)));

                        // Capacity runs before removal so that a capacity expression can still
                        // read the capacities of the right-hand licenses.
                        applyCapacityRules(capacityRules.get(counter));

                        // Remove right-hand side Feature when the equation contains LESS THAN (<) or LESS THAN OR
						// EQUAL TO (<=) signs
                        removeRHSFeature(overRide, featureRules.get(counter));
                    }
                } // end of for each Feature Rule

                LOG.info(thisMethod, MESSAGES.getMessage("info.rule.engine.end"));
            }// end of featureRulesCount = 0
        } // end of size = 0
        // m_licenses and m_features are never cleared, so a second call on the same instance
        // starts from the first call's results.
        return populateFinalLicenses(); // Populate the final licenses to return to the calling Client Service
    }


    /**
     * Populate licenses.
     * @return the licenses
     */
    private ArrayList<License> populateFinalLicenses() {

        // The return licenses arraylist instance
        final ArrayList<License> finalLicenses = new ArrayList<License>();

        // HashMap iteration, so the order of the returned list is unspecified.
        for (final License license : m_licenses.values()) {
            finalLicenses.add(license);
        }

        return finalLicenses;
    }


    /**
     * Remove right hand side feature after Rule Processing.
     * @param argOverRide refers to the list of features and add-ons triggered by the equation that needs to be removed from the list of eligible licenses to return to
     * client if the rule condition is with "<" and "<="
     * @param argFeature the Feature Rule, checked for the "<" and "<=" operators.
     */
    private void removeRHSFeature(final ArrayList<String> argOverRide, final String argFeature) {

        final int size = argOverRide.size();

        if (size == 0) {
            return;
        }

        // Remove right-hand side Feature when the equation contains LESS THAN (<) or LESS THAN OR EQUAL TO (<=)
		// signs
        if ((argFeature.indexOf("<=") != -1) || (argFeature.indexOf("<") != -1)) {

            // Any "<" in the rule text, which covers "<=", triggers removal; a rule with "=" keeps
            // its right-hand licenses. Keys that are not loaded are ignored by remove.
            for (int counter = 0; counter < size; counter++) {
                m_licenses.remove(argOverRide.get(counter));
            }
        }
    }


    /**
     * Applies Capacity Rules after success of Feature Rule.
     * @param argCapacityRule the Capacity rule.
     * @throws RuleEngineException the capacity rule engine exception
     */
    private void applyCapacityRules(final String argCapacityRule) throws RuleEngineException {

        // "NC" means the feature rule has no capacity rule.
        if (argCapacityRule.equals("NC")) {
            return;
        }

        // look for "="
        int index = argCapacityRule.indexOf("=");

        // there must be an "=" in the Capacity Rule
        if (index == -1) {
            throw new RuleEngineException(1002,
                MESSAGES.getMessage("exception.invalid.capacity.rule"));
        }

        // Splits on the first "="; a second "=" is rejected by validateCapacityRule. Example:
        // "[5:1.0] = [3:1.0]+{2}" gives "[5:1.0]" and "[3:1.0]+{2}".
        final String LHS = argCapacityRule.substring(0, index).trim();

        final String RHS = argCapacityRule.substring(index + 1).trim();

        // If the target is not loaded, for instance when a "<" rule created nothing, the capacity
        // rule is ignored without being validated.
        if (m_licenses.containsKey(LHS)) {

            // validate the capacity rule
            validateCapacityRule(LHS, RHS);

            // count the "{" delimeters in the RHS
            final int ConstantCount = countDelimeters(RHS, "{");

            // count the "[" delimeters in the RHS
            final int IDCount = countDelimeters(RHS, "[");

            int resultantCapacity = 0;

            // A lone constant or a lone id is read directly. Any other shape is evaluated in
            // postfix, where a missing id yields the sentinel instead of an exception.
            if (((ConstantCount == 1) && (IDCount == 0)) || ((ConstantCount == 0) && (IDCount == 1))) {
                resultantCapacity = performSingleCapacityRule(ConstantCount, RHS);
            } else {

                // converts Infix notation to Postfix notation.
                final String postfix = convertInfixToPostfixNotation(RHS, RuleConstants.getCapacityPrcedenceMap());

                // perform multiple capacity rule
                resultantCapacity = performMultipleCapacityRule(postfix);
            }

            // Catches both -1 from an aborted expression and MIN_VALUE when no operator ran.
            if (resultantCapacity < 0) {
                throw new RuleEngineException(1002,
                    MESSAGES.getMessage("exception.invalid.capacity.rule"));
            }

            final License newLicenses = m_licenses.get(LHS);

            // The License in m_licenses may be the caller's own explicit License object, so this
            // also changes the object in the caller's list.
            newLicenses.setCapacity(resultantCapacity);
            m_licenses.put(LHS, newLicenses);
        }
    }


    /**
     * Perform multiple capacity rule.
     * @param argPostfix the expression in Postfix notation
     * @return the capacity of the resultant feature
     */
    private int performMultipleCapacityRule(final String argPostfix) {

        final Stack<Integer> implicitStack = new Stack<Integer>();

        // set the default result (resultant capacity)
        int capacity = Integer.MIN_VALUE;

        ArrayList<String> tokens = null;

        String token = "";

        int LHS;
        int RHS;

        String postfix = argPostfix;

        while (postfix.length() > 0) {

            tokens = getTokens(postfix);
            token = tokens.get(0);
            postfix = tokens.get(1);

            if (token.length() > 1) {

                if (countDelimeters(token, "{") == 0) {

                    if (!m_licenses.containsKey(token)) {
                        // An operand naming no loaded license becomes the Integer.MIN_VALUE
                        // sentinel. The next operator then aborts the whole expression unless it
                        // is "|".
                        implicitStack.push(Integer.MIN_VALUE);
                        continue;

                    }

                    final License newLicense = m_licenses.get(token);
                    implicitStack.push(newLicense.getCapacity());

                } else {
                    implicitStack.push(StringUtils.getIntegerValue(token.substring(1, token.length() - 1)));
                }
            } else {
                LHS = implicitStack.peek().intValue();
                implicitStack.pop();

                RHS = implicitStack.peek().intValue();
                implicitStack.pop();

                // validateCapacityValue returns 0 when either operand is the sentinel and the
                // operator is not "|", or when "*" or "/" meets a zero operand. The -1 returned
                // here makes applyCapacityRules throw.
                if (validateCapacityValue(token.charAt(0), LHS, RHS) == 0) {
                    return -1;
                }

                switch (token.charAt(0)) {
                case '+':
                    capacity = LHS + RHS;
                    break;
                case '-':
                    // The first value popped is the right-hand operand in postfix order, so "-"
                    // and "/" compute the second pop minus, or divided by, the first. Example:
                    // postfix "{10}{3}-" pops 3 into LHS and 10 into RHS and yields 10 - 3 = 7.
                    capacity = RHS - LHS;
                    break;
                case '*':
                    // int arithmetic wraps silently on overflow. Only a wrapped result below zero
                    // is caught, by the negative check in applyCapacityRules.
                    capacity = LHS * RHS;
                    break;
                case '/':
                    capacity = RHS / LHS;
                    break;
                case '|':
                    // "|" takes the larger operand, so it picks the present one when the other is
                    // the sentinel. Example: a missing feature and one with capacity 5 give 5. Two
                    // missing features give MIN_VALUE, which the caller rejects as negative.
                    capacity = LHS > RHS ? LHS : RHS;
                    break;
                default:
                    break;
                }// end of switch statement

                implicitStack.push(capacity);
            }
        }

        // With no operator in the postfix, the result stays Integer.MIN_VALUE. For an operator
        // character not in the switch, capacity keeps the previous operator's value.
        return capacity;
    }


    /**
     * Validate capacity value.
     * @param argCh the operator for Capacity rule operations
     * @param argLHS the left-hand side operand
     * @param argRHS the right-hand side operand
     * @return the flag value
     */
    private int validateCapacityValue(final char argCh, final int argLHS, final int argRHS) {

        // Conditions below to check MIN_INT value
        if (((argLHS != Integer.MIN_VALUE) && (argRHS != Integer.MIN_VALUE)) || (argCh == '|')) {
            // We will perform the capacity operation
            // fall through...
        } else {
            // We will skip the capacity operation
            return 0;
        }

        // Conditions below to check zero value
        if (((argCh == '*') || (argCh == '/')) && ((argLHS == 0) || (argRHS == 0))) {
            // We will skip the capacity operation
            return 0;
        }

        // We will perform the capacity operation
        return 1;
    }


    /**
     * Perform single capacity rule.
     * @param argConstantCount the constant count
     * @param argRHS the right-hand side operand
     * @return int 
     * @throws RuleEngineException the capacity rule engine exception
     */
    private int performSingleCapacityRule(final int argConstantCount, final String argRHS)
        throws RuleEngineException {

        int capacity = 0;

        if (argConstantCount == 0) {

            // Unlike the multi-operand path, a lone missing id throws.
            if (!m_licenses.containsKey(argRHS)) {
                throw new RuleEngineException(1002,
                    MESSAGES.getMessage("exception.invalid.capacity.rule"));
            }

            final License newLicense = m_licenses.get(argRHS);
            capacity = newLicense.getCapacity();

        } else {
            // Strips the braces, e.g. "{25}" gives 25.
            capacity = StringUtils.getIntegerValue(argRHS.substring(1, argRHS.length() - 1));
        }

        return capacity;
    }


    /**
     * Validate capacity rule.
     * @param argLHS the left-hand side operand
     * @param argRHS the right-hand side operand
     * @throws RuleEngineException the capacity rule engine exception
     */
    private void validateCapacityRule(final String argLHS, final String argRHS)
        throws RuleEngineException {

        // there should be only one "=" in the Capacity Rule
        if ((argLHS.indexOf("=") != -1) || (argRHS.indexOf("=") != -1)) {
            throw new RuleEngineException(1002,
                MESSAGES.getMessage("exception.invalid.capacity.rule"));
        }

        // Capacity rule shall not either the right-hand side or left-hand side blank
        if (StringUtils.isNullOrWhitespace(argLHS) || StringUtils.isNullOrWhitespace(argRHS)) {
            throw new RuleEngineException(1002,
                MESSAGES.getMessage("exception.invalid.capacity.rule"));
        }

        // count the "[" delimeters in the RHS
        final int IDBeginCount = countDelimeters(argRHS, "[");

        // count the "]" delimeters in the RHS
        final int IDEndCount = countDelimeters(argRHS, "]");

        // count the ":" delimeters in the RHS
        final int KeySepCount = countDelimeters(argRHS, ":");

        // The following conditions validate the number of key fields
        if ((IDBeginCount != IDEndCount) || (IDBeginCount != KeySepCount)) {
            // Each id must have the form "[x:y]", with one "]" and one ":" per "[". Example:
            // "[3:1.0]+[4:1.0]" counts 2, 2 and 2.
            throw new RuleEngineException(1002,
                MESSAGES.getMessage("exception.invalid.capacity.rule"));
        }

        // count the "{" delimeters in the RHS
        final int ConstantBeginCount = countDelimeters(argRHS, "{");

        // count the "}" delimeters in the RHS
        final int ConstantEndCount = countDelimeters(argRHS, "}");

        if (ConstantBeginCount != ConstantEndCount) {
            throw new RuleEngineException(1002,
                MESSAGES.getMessage("exception.invalid.capacity.rule"));
        }
    }


    /**
     * Loads the features of the PD file into m_features, keyed by their rule key.
     * @param argFeatures the PD Contents file objects list.
     */
    private void loadFeatures(final List<Feature> argFeatures) {

        final int featuresCount = argFeatures.size();

        for (int i = 0; i < featuresCount; i++) {

            final String featureID = Integer.toString(argFeatures.get(i).getFeatureID());
            final String featureVersion = argFeatures.get(i).getFeatureVersion().toString();

            // A later feature with the same id and version overwrites an earlier one.
            m_features.put(getRuleKey(featureID, featureVersion), argFeatures.get(i));
        }
    }


    /**
     * Load licenses list refers to the Explicit License Terms.
     * @param argExplicitLicenses the License objects representing the explicit licenses
     */
    private void loadLicenses(final ArrayList<License> argExplicitLicenses) {

        // temp variable to hold license
        License tempLicense = null;

        // feature id associated with the tempLicense
        int featureID = 0;

        // feature version associated with the tempLicense
        String featureVersion = "";

        final int explicitLicensesCount = argExplicitLicenses.size();

        for (int i = 0; i < explicitLicensesCount; i++) {

            tempLicense = argExplicitLicenses.get(i);

            featureID = tempLicense.getFeatureID();
            featureVersion = tempLicense.getFeatureVersion().toString();

            // A later license with the same id and version overwrites an earlier one. The License
            // references are stored, not copied.
            m_licenses.put(getRuleKey(Integer.toString(featureID), featureVersion), tempLicense);
        }
    }


    /**
     * Sets Feature Id and Version in loaded explicit or implicit licenses. m_features and m_licenses uses it as a key
	 * to get access to the elements.
     * @param argFeatureID the the feature id
     * @param argFeatureVersion the feature version
     * @return a formatted string containing the key.
     */
    public String getRuleKey(final String argFeatureID, final String argFeatureVersion) {

        // Example: ("12", "1.0") gives "[12:1.0]". Rule text must spell the version exactly as
        // toString renders it, or no key matches.
        final StringBuffer ruleKey = new StringBuffer("[");

        ruleKey.append(argFeatureID);
        ruleKey.append(":");
        ruleKey.append(argFeatureVersion);
        ruleKey.append("]");

        return ruleKey.toString();
    }


    /**
     * Applies Feature Rule on the implicit and explicit license lists.
     * @param argFeature the Feature Rule
     * @throws RuleEngineException the feature rule engine exception
     * @return the array list
     */
    private ArrayList<String> applyFeatureRules(final String argFeature)
        throws RuleEngineException {

        // The returned keys are removed by the caller when the rule contains "<"; they are the
        // operands that made the rule succeed.
        final ArrayList<String> overRideRules = new ArrayList<String>();

        if (!StringUtils.isNullOrWhitespace(argFeature)) {

            String LHSoperand = null;
            String LHS = "";
            String OPT = "";
            String RHS = "";
            String postfix = null;

            final Stack<String> explicitFeatureStack = new Stack<String>();
            final Stack<String> implicitFeatureStack = new Stack<String>();

            int size = 0;

            int postfixLength = 0;

            // push "#" into the explicitFeatureStack, this is a marker for the end of feature in the stack
            explicitFeatureStack.push("#");

            // Reset createFlag to false
            createFlag = false;

            final ArrayList<String> OperandsAndOperatorList = getOperandsAndOperator(argFeature);

            validateFeatureRule(OperandsAndOperatorList);

            LHS = OperandsAndOperatorList.get(0);
            OPT = OperandsAndOperatorList.get(1);
            RHS = OperandsAndOperatorList.get(2);

            final StringBuffer result = new StringBuffer();

            // "^" marks a bump, which must carry a "{n}" constant. Constants anywhere else in a
            // feature rule are rejected below.
            if (RHS.indexOf("^") != -1) {

                if (RHS.indexOf("{") == -1) {
                    throw new RuleEngineException(1001,
                        MESSAGES.getMessage("exception.invalid.feature.rule"));

                }

                // Example: "{10}^[3:1.0]" succeeds when [3:1.0] is loaded with capacity 20. It
                // fails when that license is missing or has capacity 5.
                createFlag = performBumpOperation(RHS);

                final String featureID = getFeatureIdBumpOperand(RHS);
                overRideRules.add(featureID);
                result.append(featureID);
                explicitFeatureStack.push(featureID);

            } else if (countDelimeters(RHS, "{") > 0) {
                throw new RuleEngineException(1001,
                    MESSAGES.getMessage("exception.invalid.feature.rule"));

            } else {

                // count the "[" delimeters in the RHS
                if (countDelimeters(RHS, "[") == 1) {

                    // A single operand succeeds only when that license is loaded.
                    if (!m_licenses.containsKey(RHS)) {
                        createFlag = false;

                    } else {
                        createFlag = true;
                        result.append(RHS);
                        overRideRules.add(RHS);
                        explicitFeatureStack.push(RHS);
                    }

                } else {

                    // converts Infix notation to Postfix notation.
                    postfix = convertInfixToPostfixNotation(RHS, RuleConstants.getPrcedenceMap());

                    implicitFeatureStack.removeAllElements();

                    ArrayList<String> tokens = null;
                    String token = "";
                    String RHSoperand = null;

                    final ArrayList<String> overRideAndOpnds = new ArrayList<String>();

                    postfixLength = postfix.length();

                    while (postfixLength > 0) {

                        tokens = getTokens(postfix);
                        token = tokens.get(0);
                        postfix = tokens.get(1);
                        postfixLength = postfix.length();

                        // check if the token is a multi version feature
                        if (token.length() > 1) {

                            // Operands go on both stacks. implicitFeatureStack is consumed by the
                            // evaluation, while explicitFeatureStack keeps every original operand
                            // above "#" for the IP comparison below.
                            implicitFeatureStack.push(token);
                            explicitFeatureStack.push(token);
                        } else {

                            // The top of the stack is the right operand, because it was pushed
                            // last.
                            RHSoperand = new String(implicitFeatureStack.peek());
                            implicitFeatureStack.pop();

                            LHSoperand = new String(implicitFeatureStack.peek());
                            implicitFeatureStack.pop();

                            // "+" is the AND operation
                            if (token.charAt(0) == '+') {
                                // result is cleared for each operator. After the loop it holds
                                // only the outermost operator's result key, and createFlag holds
                                // only that operator's outcome.
                                result.setLength(0);

                                if (performAndOperation(LHSoperand, RHSoperand)) {
                                    createFlag = true;
                                    overRideAndOpnds.add(LHSoperand);
                                    overRideAndOpnds.add(RHSoperand);

                                } else {
                                    createFlag = false;
                                }

                                // The pushed key stands for the sub-expression in later
                                // operations. A loaded key means the term holds; an empty string
                                // or a missing key means it fails.
                                String andResult = getAndOperationResult(LHSoperand, RHSoperand);

                                if (!StringUtils.isNull(andResult)) {
                                    result.append(andResult);
                                }

                                // push the result of the implicit licenses stack
                                implicitFeatureStack.push(result.toString());
                            } else if (token.charAt(0) == '.') {
                                // "." is the OR operation
                                size = overRideAndOpnds.size();

                                // AND operands move to the returned list only when an OR is
                                // reached while createFlag still holds from the preceding
                                // operator. Operands of a final AND with no OR after it are never
                                // added.
                                if (createFlag && (size > 0)) {

                                    for (int index = 0; index < size; index++) {
                                        overRideRules.add(overRideAndOpnds.get(index));
                                    }
                                }

                                overRideAndOpnds.clear();

                                result.setLength(0);

                                // An OR holds when either side is loaded. Both operands are added
                                // for removal even if one is absent, where removal does nothing.
                                if (performOROperation(LHSoperand, RHSoperand)) {
                                    createFlag = true;
                                    overRideRules.add(LHSoperand);
                                    overRideRules.add(RHSoperand);

                                } else {
                                    createFlag = false;
                                }

                                final String ORResult = getOROperationResult(LHSoperand, RHSoperand);

                                if (!StringUtils.isNull(ORResult)) {
                                    result.append(ORResult);
                                }

                                // push the result of the implicit licenses stack
                                implicitFeatureStack.push(result.toString());
                            }
                        }
                    }
                }
            }// end of else part of RHS.indexOf("^") != -1

            if (createFlag) {

                // Create the left-hand side license from the license that satisfied the rule
                if (!m_licenses.containsKey(LHS) &&
                	((OPT.equals("=")) ||
                     (OPT.equals("<=")))) {

                    // The new license is built from the PD feature, so the left-hand key must name
                    // one.
                    if (m_features.get(LHS) == null) {
                        throw new RuleEngineException(1001,
                            MESSAGES.getFormattedMessage("exception.feature.not.found", LHS));
                    }

                    // Always makes a new License
                    final License newLicense = new License(m_features.get(LHS));

                    // the license that satisfied the right-hand side of the rule
                    final License oldLicense = m_licenses.get(result.toString());

                    // -1 marks capacity and LTU as unset. A matching capacity rule may set the
                    // capacity afterwards in getFinalLicenses.
                    newLicense.setCapacity(-1);
                    newLicense.setLTU(-1);

                    newLicense.setExtExpiryDate(oldLicense.getExtExpiryDate());
                    newLicense.setPasswordType(oldLicense.getPasswordType());
                    newLicense.setIODaysRemaining(oldLicense.getIODaysRemaining());
                    newLicense.setLockedType(oldLicense.getLockedType());

                    newLicense.setHostID(oldLicense.getHostID());
                    newLicense.setIPAddress(oldLicense.getIPAddress());

                    String excplicitFeatureID = explicitFeatureStack.peek();
                    explicitFeatureStack.pop();

                    // Walks every right-hand operand down to "#". The first loaded operand whose
                    // IP differs from the source license's sets "multiple" and ends the walk.
                    while (!"#".equals(excplicitFeatureID)) { // check for all elements present in the explicitFeatureStack

                        if (m_licenses.containsKey(excplicitFeatureID)) {

                            final String ipAddress = newLicense
                                .getIPAddress();

                            if (!ipAddress.equals(m_licenses.get(excplicitFeatureID)
                                .getIPAddress())) {
                                newLicense.setIPAddress("multiple");
                                break;
                            }
                        }

                        excplicitFeatureID = explicitFeatureStack.peek();
                        explicitFeatureStack.pop();

                    } // end of while

                    newLicense.setDeviceID(oldLicense.getDeviceID());
                    newLicense.setEncryptionType(oldLicense.getEncryptionType());
                    newLicense.setIOStartDate(oldLicense.getIOStartDate());
                    newLicense.setIODuration(oldLicense.getIODuration());
                    newLicense.setCreatedTime(-1L);
                    newLicense.setExtStartDate(oldLicense.getExtStartDate());

                    // The created license is visible to later rules in the same run, so rules can
                    // chain.
                    m_licenses.put(LHS, newLicense);

                } else if (!m_licenses.containsKey(LHS) && OPT.equals("<")) {
                    // With "<" and an absent left-hand license, nothing is created. Clearing the
                    // list keeps removeRHSFeature from dropping the right-hand licenses.
                    overRideRules.clear();
                }

                // The left-hand license is never removed by its own rule, even when it also
                // appears on the right-hand side.
                overRideRules.remove(LHS);
            }

        } else {
            LOG.debug("applyFeatureRules", "Feature rule is null ");
        }

        return overRideRules;
    }// end of applyFeatureRule method


    /**
     * Perform OR operation.
     * @param argLHS the left-hand side operand
     * @param argRHS the right-hand side operand
     * @return true, if OR operation operation
     */
    private boolean performOROperation(final String argLHS, final String argRHS) {

        // default return
        boolean result = true;

        if (!m_licenses.containsKey(argLHS) && !m_licenses.containsKey(argRHS)) {
            result = false;
        }

        return result;
    }


    /**
     * Gets the result of OR operation.
     * @param argLHS the left-hand side operand
     * @param argRHS the right-hand side operand
     * @return the result
     */
    private String getOROperationResult(final String argLHS, final String argRHS) {

        // An OR returns the loaded side. It returns null when neither is loaded, which the caller
        // appends as nothing, leaving an empty key.
        if (!m_licenses.containsKey(argLHS) && m_licenses.containsKey(argRHS)) {
            return argRHS;
        } else if (!m_licenses.containsKey(argRHS) && m_licenses.containsKey(argLHS)) {
            return argLHS;
        } else if (!m_licenses.containsKey(argLHS) && !m_licenses.containsKey(argRHS)) {
            return null;
        } else {

            final License licenseLHS = m_licenses.get(argLHS);
            final License licenseRHS = m_licenses.get(argRHS);

            // With both sides loaded, the later expiry wins, and ties go to argRHS.
            return licenseLHS.getExtExpiryDate() > licenseRHS
                .getExtExpiryDate()
                ? argLHS
                : argRHS;
        }
    }


    /**
     * Perform AND operation.
     * @param argLHS the left-hand side operand
     * @param argRHS the right-hand side operand
     * @return true, if AND operation operation
     */
    private boolean performAndOperation(final String argLHS, final String argRHS) {

        // default return
        boolean result = false;

        if (m_licenses.containsKey(argRHS) && m_licenses.containsKey(argLHS)) {
            result = true;
        }

        return result;
    }


    /**
     * Gets the result of AND  operation.
     * @param argLHS the left-hand side operand
     * @param argRHS the right-hand side operand
     * @return the result
     */
    private String getAndOperationResult(final String argLHS, final String argRHS) {

        // When only one side is loaded, the missing key is returned, so the AND term reads as
        // absent to an enclosing operator. Example: with A loaded and B not, the result is B.
        if (!m_licenses.containsKey(argLHS) && m_licenses.containsKey(argRHS)) {
            return argLHS;
        } else if (!m_licenses.containsKey(argRHS) && m_licenses.containsKey(argLHS)) {
            return argRHS;
        } else if (!m_licenses.containsKey(argRHS) && !m_licenses.containsKey(argLHS)) {
            return null;
        } else {

            final License licenseLHS = m_licenses.get(argLHS);
            final License licenseRHS = m_licenses.get(argRHS);

            // With both sides loaded, the earlier expiry wins, and ties go to argLHS.
            return licenseLHS.getExtExpiryDate() > licenseRHS
                .getExtExpiryDate()
                ? argRHS
                : argLHS;
        }
    }


    /**
     * Converts Infix notation to Postfix noation.
     * @param argRHS the Feature Rule in the Infix notation
     * @param argPrecedenceMap the predefined Hashmap of precedence
     * @return the Feature Rule in the Postfix notation
     */
    private String convertInfixToPostfixNotation(final String argRHS, final HashMap<String, Integer> argPrecedenceMap) {

        // local reference
        final HashMap<String, Integer> precedenceMap = argPrecedenceMap;

        String token = "";
        int currentPrecedence = 0;
        int topPrecedence = 0;

        ArrayList<String> theTokens = null;

        final Stack<String> infixStack = new Stack<String>();

        // push "#" into the stack, this is a marker for the end of expression in the stack
        infixStack.push("#");

        final StringBuffer postfix = new StringBuffer();

        // The trailing "#" gives getTokens a terminating token, so the scan never runs off the
        // end. Parentheses are skipped by getTokens, so grouping comes from precedence alone.
        String infix = argRHS + "#"; // Add "#" into input string, this is a marker
        theTokens = getTokens(infix);
        token = theTokens.get(0);
        infix = theTokens.get(1);

        while (!token.equals("#")) {

            if (token.length() > 1) {
                // Operands are appended without separators. getTokens can still split the result
                // because every operand is bracketed or braced.
                postfix.append(token);

            } else {

                currentPrecedence = precedenceMap.get(token).intValue();

                boolean pushed = false;

                do {
                    // precedenceMap must hold "#" and every one-character operator, or intValue()
                    // throws NullPointerException. "#" must rank below every operator; otherwise
                    // the marker itself is popped into the output and the next peek throws
                    // EmptyStackException.
                    topPrecedence = precedenceMap.get(infixStack.peek()).intValue();

                    // Only a strictly higher precedence is pushed, so equal precedence pops first
                    // and operators associate to the left. Example: "[1:1]+[2:1]+[3:1]" becomes
                    // "[1:1][2:1]+[3:1]+".
                    if (currentPrecedence > topPrecedence) {
                        infixStack.push(token);
                        pushed = true;
                        break;
                    }

                    postfix.append(infixStack.peek());
                    infixStack.pop();

                } while (!infixStack.peek().equals("#"));

                // the stack was emptied down to the marker
                if (!pushed) {
                    infixStack.push(token);
                }
            }

            theTokens = getTokens(infix);
            token = theTokens.get(0);
            infix = theTokens.get(1);

        } // end of while

        while (infixStack.peek().charAt(0) != "#".charAt(0)) {
            postfix.append(infixStack.peek());
            infixStack.pop();
        }

        return postfix.toString();
    }


    /**
     * Gets the token in the Infix notation.
     * @param argInfix the Feature Rule in Infix notation
     * @return The first token in argument Infix notation
     */
    public ArrayList<String> getTokens(final String argInfix) {

        final ArrayList<String> tokens = new ArrayList<String>();
        String token = "";
        String remainder = "";
        int index = 0;
        int closingIndex = 0;

        // Characters other than "{", "[" and the operator set, such as spaces, are skipped. If
        // none is found, charAt throws StringIndexOutOfBoundsException. Callers therefore either
        // append "#" or stop once the remainder is empty.
        while (true) {

            if (argInfix.charAt(index) == "{".charAt(0)) {
                // indexOf searches from the start of the string, not from index, so this relies on
                // no "}" appearing before the token. The same holds for "]" below.
                closingIndex = argInfix.indexOf("}");
                token = argInfix.substring(index, closingIndex + 1);
                remainder = argInfix.substring(closingIndex + 1);
                break;

            } else if (argInfix.charAt(index) == "[".charAt(0)) {
                closingIndex = argInfix.indexOf("]");
                token = argInfix.substring(index, closingIndex + 1);
                remainder = argInfix.substring(closingIndex + 1);
                break;
            } else if (((argInfix.charAt(index) == "+".charAt(0)) ||
                        (argInfix.charAt(index) == ".".charAt(0)) ||
                        (argInfix.charAt(index) == "#".charAt(0)) ||
                        (argInfix.charAt(index) == "+".charAt(0)) ||
                        (argInfix.charAt(index) == "-".charAt(0)) ||
                        (argInfix.charAt(index) == "*".charAt(0)) ||
                        (argInfix.charAt(index) == "/".charAt(0)) ||
                        (argInfix.charAt(index) == "|".charAt(0)))) {
                // Operators are always one character long. Callers use this to tell them from
                // operands, which are longer.
                token = argInfix.substring(index, index + 1);
                remainder = argInfix.substring(index + 1);
                break;
            }

            index++;
        }

        // Element 0 is the first token and element 1 is the unread remainder. Example:
        // "[1:1.0].[2:1.0]" gives "[1:1.0]" and ".[2:1.0]".
        tokens.add(token);
        tokens.add(remainder);

        return tokens;
    }


    /**
     * Gets the Feature Id of the bump operand.
     * @param argRHS the Right-Hand side Feature Rule containing the ^(Bump) operator
     * @return the Feature Id
     */
    private String getFeatureIdBumpOperand(final String argRHS) {
        return (getBumpOperationResults(argRHS)).get(1);
    }


    /**
     * Gets the Array List of Bump Operands and Operators.
     * @param argRHS the Right-Hand side Feature Rule containing the ^(Bump) operator
     * @return the bump operation results (Bump constant and Multi-Version Feature)
     */
    public ArrayList<String> getBumpOperationResults(final String argRHS) {

        final ArrayList<String> results = new ArrayList<String>();

        // check the index of "^" and "{"
        final int bumpIndex = argRHS.indexOf("^");
        final int constIndex = argRHS.indexOf("{");

        // Returns the constant first and the feature second, whichever side of "^" the constant is
        // on. Example: "{10}^[3:1.0]" and "[3:1.0]^{10}" both give "{10}" then "[3:1.0]". With no
        // "{", constIndex is -1 and the left part is taken as the constant, so callers check for
        // "{" first.
        if (constIndex < bumpIndex) {
            results.add(argRHS.substring(0, bumpIndex).trim());
            results.add(argRHS.substring(bumpIndex + 1).trim());
        } else { // else of constIndex < bumpIndex
            results.add(argRHS.substring(bumpIndex + 1).trim());
            results.add(argRHS.substring(0, bumpIndex).trim());
        }

        return results;
    }


    /**
     * Performs Bump operation.
     * @param argRHS the Right-Hand side Feature Rule containing the ^(Bump) operator
     * @return true, if bump operation is OK
     */
    private boolean performBumpOperation(final String argRHS) {

        // default
        boolean isBumpOperataionOK = false;

        // index 0 => bump constant
        // index 1 => bump feature
        final ArrayList<String> results = getBumpOperationResults(argRHS);

        final String tempBumpConstant = results.get(0);
        final String tempFeature = results.get(1);

        // A missing bump feature fails the rule; otherwise it passes when capacity is at least the
        // constant.
        if (m_licenses.containsKey(tempFeature)) {
            final License license = m_licenses.get(tempFeature);

            // extract the capacity value from the bump constant
            final String strCapacity = tempBumpConstant.substring(1, tempBumpConstant.length() - 1);
            final int capacity = StringUtils.getIntegerValue(strCapacity);

            // actual bump operation (GTE)
            if (license.getCapacity() >= capacity) {
                isBumpOperataionOK = true;
            }
        }

        return isBumpOperataionOK;
    }


    /**
     * Validates Feature Rule array operands and operators provided by the calling method
     * @param argOperandsAndOperatorList the Feature Rule array containing operands and operators.
     * @throws RuleEngineException the feature rule engine exception
     */
    public void validateFeatureRule(final ArrayList<String> argOperandsAndOperatorList)
        throws RuleEngineException {

        // get operands and operator
        final String LHS = argOperandsAndOperatorList.get(0);
        final String OPT = argOperandsAndOperatorList.get(1);
        final String RHS = argOperandsAndOperatorList.get(2);

        // feature rule existance
        if (StringUtils.isNullOrWhitespace(LHS) || StringUtils.isNullOrWhitespace(OPT) ||
            StringUtils.isNullOrWhitespace(RHS)) {
            throw new RuleEngineException(1001,
                MESSAGES.getMessage("exception.invalid.feature.rule"));
        }

        // Invalid operetor
        if (!OPT.equals("=") && !OPT.equals("<") &&
            !OPT.equals("<=")) {
            throw new RuleEngineException(1001,
                MESSAGES.getMessage("exception.invalid.feature.rule"));
        }

        // count delimeter of the operator in the RHS
        if (countDelimeters(RHS, OPT) > 0) {
            // The operator text must not recur in the RHS. With "<=", a lone "<" or "=" there
            // still passes.
            throw new RuleEngineException(1001,
                MESSAGES.getMessage("exception.invalid.feature.rule"));
        }

        // count the "[" delimeters in the RHS
        final int delim = countDelimeters(RHS, "[");

        // delimiter count validation:
        // count the "]" delimeters in the RHS
        // count the ":" delimeters in the RHS
        if (((delim == 0) ||
             (delim != countDelimeters(RHS, "]"))) ||
            (delim != countDelimeters(RHS, ":"))) {
            // The RHS needs at least one id, and each "[" needs one "]" and one ":".
            throw new RuleEngineException(1001,
                MESSAGES.getMessage("exception.invalid.feature.rule"));
        }

        // count the "{" delimeters in the RHS, count the "}" delimeters in the RHS
        if (countDelimeters(RHS, "{") != countDelimeters(RHS, "}")) {
            throw new RuleEngineException(1001,
                MESSAGES.getMessage("exception.invalid.feature.rule"));
        }

        // the LHS shall not contain constants
        if ((countDelimeters(LHS, "{") > 0) || (countDelimeters(LHS, "}") > 0)) {
            throw new RuleEngineException(1001,
                MESSAGES.getMessage("exception.invalid.feature.rule"));
        }

        // delimeter of identifer in the LHS
        final int lhsDelim = countDelimeters(LHS, "[");

        // The LHS needs at least one id as well.
        if ((lhsDelim == 0) ||
            (lhsDelim != countDelimeters(LHS, "]")) ||
            (lhsDelim != countDelimeters(LHS, ":"))) {
            throw new RuleEngineException(1001,
                MESSAGES.getMessage("exception.invalid.feature.rule"));
        }

        // a bump operation is not allowed with the "<" operator
        if ((countDelimeters(RHS, "^") > 0) && (OPT.equals("<"))) {
            throw new RuleEngineException(1001,
                MESSAGES.getMessage("exception.invalid.feature.rule"));
        }
    }


    /**
     * Count delimeters passed by calling method.
     * @param argRHS the Right-Hand side Feature Rule containing the ^(Bump) operator
     * @param argOPT the Operator in the Feature Rule
     * @return number of occurrence of argument Operator in Feature Rule
     */
    private int countDelimeters(final String argRHS, final String argOPT) {

        int pos = 0;
        int result = 0;
        int fromIndex = 0;

        // Counts non-overlapping matches, e.g. "<=" in "a<=b<=c" gives 2. argOPT must be
        // non-empty, because an empty string matches at the same index forever.
        while (pos != -1) {
            pos = argRHS.indexOf(argOPT, fromIndex);

            if (pos != -1) {
                result++;
                fromIndex = pos + (argOPT.length());
            }
        }

        return result;
    }


    /**
     * Gets the Array List of LHS and RHS operands and the operator refer to the Feature Rule.
     * @param argFeature Feature Rule taken from the PD contents file
     * @throws RuleEngineException the feature rule engine exception
     * @return the list of operands and operator
     */
    public ArrayList<String> getOperandsAndOperator(final String argFeature)
        throws RuleEngineException {

        final ArrayList<String> tokens = new ArrayList<String>();

        try {
            final StringTokenizer st = new StringTokenizer(argFeature, "]");

            String LHS = "";
            String OPT = "";
            String RHS = "";
            // The first token ends at the first "]", which is appended back, so the LHS is a
            // single id.
            LHS = st.nextToken().trim() + "]";

            // if the rule contains a bump operation
            if (argFeature.indexOf("^") != -1) {
                // With a bump, the constant may follow the operator directly, so "{" also ends the
                // operator. Example: "[5:1.0] = {10}^[3:1.0]" gives "=".
                OPT = st.nextToken("{[]").trim();
            } else {
                OPT = st.nextToken("[]").trim();
            }

            // "~" as delimiter takes the rest of the rule, starting at the "[" or "{" that ended
            // the operator. Example: "[5:1.0] = [3:1.0].[4:1.0]" gives "[3:1.0].[4:1.0]". A "~" in
            // the rule cuts the RHS short.
            RHS = st.nextToken("~").trim();

            tokens.add(LHS);
            tokens.add(OPT);
            tokens.add(RHS);

        } catch (final NoSuchElementException NoElemExcpObj) {
            // Any missing part of the rule surfaces here as an invalid feature rule.
            throw new RuleEngineException(1001,
                MESSAGES.getMessage("exception.invalid.feature.rule"));
        }

        return tokens;
    }


    /**
     * Gets the all the enabler features for the feature.
     * @param argProductDefinition the object representation of the PD file.
     * @param argFeatureID the feature id
     * @param argFeatureVersion the feature version
     * @return the enabler explicit features
     * @throws RuleEngineException the feature rule engine exception
     */
    public ArrayList<String> getAllExplicitEnablerList(final ProductDefinition argProductDefinition,
    		final int argFeatureID, final String argFeatureVersion) 
    	throws RuleEngineException {
        // Each entry is one combination of features that enables the target. An infix combination
        // is a run of keys, each followed by a comma, e.g. "[2:1.0],[3:1.0],".
        final ArrayList<String> finalListOfEnablers = new ArrayList<String>();
        // This instance is used only for parsing helpers that read no fields, so its empty maps do
        // not matter.
        RuleEngine ruleEngine = new RuleEngine();
        String tempFeature = null;
        String RHS = null;
        String LHS = "";
        String OPT = "";

        // Get the Feature Rules from the Product Definition Object
        final TreeMap<Integer, String> featureRules = ProductDefinitionUtility
                .getFeatureRules(argProductDefinition, 0);
        final int featureRulesCount = featureRules.size();
        for (int counter = 1; counter <= featureRulesCount; counter++) {

            ArrayList<String> tempListOfEnablers = new ArrayList<String>();
            tempFeature = featureRules.get(counter);

            final ArrayList<String> OperandsAndOperatorList = ruleEngine
                    .getOperandsAndOperator(tempFeature);
            ruleEngine.validateFeatureRule(OperandsAndOperatorList);
            LHS = OperandsAndOperatorList.get(0);
            OPT = OperandsAndOperatorList.get(1);
            RHS = OperandsAndOperatorList.get(2);
            
            String featureKey = getRuleKey( Integer.toString(argFeatureID), argFeatureVersion );
            
            // Only rules whose LHS is the target count, and "<" rules contribute nothing.
            if (LHS.equals(featureKey)) {

            	if ((OPT.equals("=")) ||
                        (OPT.equals("<="))) {
            		
            		if (RHS.indexOf("^") != -1) {
	            		
	                    if (RHS.indexOf("{") == -1) {
	                        throw new RuleEngineException(1001,
	                            MESSAGES.getMessage("exception.invalid.feature.rule"));
	
	                    }
	                    
	                    final ArrayList<String> results = ruleEngine.getBumpOperationResults(RHS);
	                    final String bumpFeature = results.get(1);
	                    int tempFeatureID = 0;
	                    String featureVersion = null;
	                    
	                    tempFeatureID = Integer.parseInt(bumpFeature.substring(1, bumpFeature.indexOf(':')));
	                    featureVersion = bumpFeature.substring(bumpFeature.indexOf(':') + 1, bumpFeature.indexOf("]"));
	                    
	                    // Recursion resolves derived features down to ones without rules. There is
	                    // no cycle check, so rules that refer back to the target recurse until the
	                    // stack overflows.
	                    final ArrayList<String> newListOfEnablers =
	                            getAllExplicitEnablerList(argProductDefinition, tempFeatureID, featureVersion);
	                    
	                    
	                    if (newListOfEnablers.isEmpty()) {
	                    	// A bump feature with no rules of its own is added as its bare key,
	                    	// without the trailing comma used for infix terms.
	                    	tempListOfEnablers.add(bumpFeature);
	                    } else {
	                        for (String tempString : newListOfEnablers) {
	                		    	
	                		    	if (!tempListOfEnablers.contains(tempString)) {
	                		    		tempListOfEnablers.add(tempString);
	                		    	}

	                        }
	                    }
            		} else {
	            		// the right-hand side is processed in Infix notation
	            		String postfix = RHS;
	            		
	            		// The RHS is scanned in infix order, not postfix. "+" tokens are skipped
	            		// so adjacent operands join one term, and "." closes a term. Example:
	            		// "[1:1.0].[2:1.0]+[3:1.0]" with no deeper rules gives "[1:1.0]," and
	            		// "[2:1.0],[3:1.0],".
	            		int postfixLength = postfix.length();
	                    ArrayList<String> tokens = null;
	                    String token = "";
	                    
	                    // Holds the enabler combinations of the current term until a dot ('.') operator ends it
	                    ArrayList<String> saveListOfEnablers = new ArrayList<String>();

	                    while (postfixLength > 0) {

	                        tokens = ruleEngine.getTokens(postfix);
	                        token = tokens.get(0);
	                        postfix = tokens.get(1);
	                        postfixLength = postfix.length();

	                        // check if the token is a multi version feature
	                        if (token.length() > 1) {
	                        	
	                        	int tempFeatureID = 0;
	                            String featureVersion = null;
		                        // Ids must be "[number:version]"; a non-numeric id makes parseInt
		                        // throw NumberFormatException.
		                        tempFeatureID = Integer.parseInt(token.substring(1, token.indexOf(':')));
			                    featureVersion = token.substring(token.indexOf(':') + 1, token.indexOf("]"));
			                    

			                    final ArrayList<String> newListOfEnablers =
			                            getAllExplicitEnablerList(argProductDefinition, tempFeatureID, featureVersion);
			                    
			                    // A feature with no rules of its own is appended to every saved
			                    // combination; a feature with rules multiplies the combinations
			                    // out.
			                    if (newListOfEnablers.isEmpty()) {
			                    	
			                    	ArrayList<String> newSaveListOfEnablers = new ArrayList<String>();
			                    	newSaveListOfEnablers.addAll(saveListOfEnablers);
			                    	saveListOfEnablers = new ArrayList<String>();
	                    		    if (!newSaveListOfEnablers.isEmpty()) {
	                    		        for (String saveEnablers :  newSaveListOfEnablers) {
		                    		    	String tempString = saveEnablers + token + ",";
		                    		    	saveListOfEnablers.add(tempString);
		                    		    }
	                    		    } else {
	                    		    	String multiFeature = token + ",";
	                    		    	saveListOfEnablers.add(multiFeature);
	                    		    }
			                    } else {
			                    	if (saveListOfEnablers.isEmpty() && !newListOfEnablers.isEmpty()) {
			                    		for (String newEnabler : newListOfEnablers) {
		                    		    	saveListOfEnablers.add(newEnabler);	
		                    		    }                    		    
			                    	} else if (!saveListOfEnablers.isEmpty() && !newListOfEnablers.isEmpty()) {
			                    		// Cross product: 2 saved combinations times 3 enablers
			                    		// give 6 new combinations.
			                    		ArrayList<String> newSaveListOfEnablers = new ArrayList<String>();
			                    		newSaveListOfEnablers.addAll(saveListOfEnablers);
			                    		saveListOfEnablers = new ArrayList<String>();
			                    		for (String saveEnablers :  newSaveListOfEnablers) {
			                    		    for (String newEnabler : newListOfEnablers) {
			                    		    	String tempString = saveEnablers + newEnabler;
			                    		    	saveListOfEnablers.add(tempString);
			                    		    }
			                    		}
			                    	}
		                    		
			                    }

	                        } else {
	                        	if (token.charAt(0) == '.') {
		                        	
	                        		for (String tempString : saveListOfEnablers) {
	                        			// If the token is same as saved list string, then ignore it
	                        			if (!tempListOfEnablers.contains(tempString)) {
	                        				tempListOfEnablers.add(tempString);
	                        			}
	            		            }
	                        		
	                        		saveListOfEnablers = new ArrayList<String>();
	                        	}
	                        }

	                    }
	                    
	                    // Flushes the last term, which no "." closes.
	                    for (String tempString : saveListOfEnablers) {
	                    	if (!tempListOfEnablers.contains(tempString)) {
	            		    	tempListOfEnablers.add(tempString);
	            		    }
	                    }
	                    
            		} // else for '^' condition

                } // end of if for EQUAL_TO || LESS_THAN_OR_EQUAL_TO

            	if (OPT.equals("<=")) {
                    
                } else if (OPT.equals("<")) {
                    
                }
            	// Combinations repeated across rules are kept once, in first-seen order.
            	for (String tempString : tempListOfEnablers) {
            		if (!finalListOfEnablers.contains(tempString)) {
        		    	finalListOfEnablers.add(tempString);
        		    }
            	}
            
            } // if for LHS check
        } // end of for ()

        return finalListOfEnablers;
    } // end of getAllExplicitEnablerList method

} // end of class RuleEngine
