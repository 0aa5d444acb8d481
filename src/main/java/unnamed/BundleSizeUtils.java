/*
 * Stores Size and SizeF values in a Bundle under a key, throwing when the bundle or key is null
 * and passing the size value through unchecked.
 */
package unnamed;

import android.os.Bundle;
import kotlin.jvm.internal.Intrinsics;
import android.util.Size;
import android.util.SizeF;

public final class BundleSizeUtils {
   /**
    * Shared instance; both methods are static, so it holds no state.
    */
   public static final BundleSizeUtils INSTANCE=new BundleSizeUtils();

   public static final void putSize(Bundle bundle,String str,Size size){
      Intrinsics.checkNotNullParameter(bundle,"bundle");
      Intrinsics.checkNotNullParameter(str,"key");
      bundle.putSize(str,size);
   }

   public static final void putSizeF(Bundle bundle,String str,SizeF sizeF){
      Intrinsics.checkNotNullParameter(bundle,"bundle");
      Intrinsics.checkNotNullParameter(str,"key");
      bundle.putSizeF(str,sizeF);
   }
}
