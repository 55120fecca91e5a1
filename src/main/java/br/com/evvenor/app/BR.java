/*
 * Variable ids for setVariable. The app mapper's reverse name table must match these values.
 */
package br.com.evvenor.app;

/**
 * Data binding variable ids, as the *BindingImpl classes' setVariable expects them.
 */
public class BR {
  public static final int _all = 0;

  public static final int view = 1;

  public static final int viewModel = 2;
}
