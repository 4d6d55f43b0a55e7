package app.login.model;

/**
 * An object that logs information about a single login transaction
 * (does not include the result of the login transaction)
 *
 */
public class LoginTransaction extends LoginTransactionBase {}
