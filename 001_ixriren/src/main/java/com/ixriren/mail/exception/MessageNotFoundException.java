package com.ixriren.mail.exception;

/**
 * Checked exception, so callers must catch or declare it. No serialVersionUID is declared, hence
 * the suppression.
 */
@SuppressWarnings("serial")
public class MessageNotFoundException extends Exception {
  /**
   * Constructs a MessageNotFoundException with no detailed message.
   */
  public MessageNotFoundException() {
    super();
  }

  /**
   * Constructs a MessageNotFoundException with the specified
   * detail message.
   *
   * @param s        the detail message
   */
  public MessageNotFoundException(String s) {
    super(s);
  }// end constructor

}
