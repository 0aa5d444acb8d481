package unnamed;

import android.os.Build;

/** Checks that can only be run at runtime based on {@link Build} values. */
public interface BuildChecks {
  /** Whether at least {@link Build.VERSION_CODES#O_MR1}. */
  public static final boolean IS_API_27_OR_LATER = 
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
}
