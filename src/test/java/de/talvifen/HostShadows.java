package de.talvifen;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's part for tabs and activity groups: these shadows let the framework's own
 * TabHost, ActivityGroup and LocalActivityManager code run under Robolectric.
 */
public class HostShadows {

	/** LocalActivityManager asks this flag; the SDK sandbox is not there. */
	@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
	public static class SandboxFlags {
		@Implementation
		protected static boolean sandboxActivitySdkBasedContext() {
			return false;
		}
	}

	/** An embedded child answers its group as parent and finishes through it. */
	@Implements(Activity.class)
	public static class EmbeddingActivity extends ShadowActivity {
		@RealObject
		Activity activity;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(activity, "mParent");
		}

		/** A child's finish goes to its group, as the framework's own finish does. */
		@Implementation
		protected void finish() {
			Activity parent = getParent();
			if (parent != null) {
				parent.finishFromChild(activity);
			} else {
				super.finish();
			}
		}
	}

	/** Lets ActivityGroup's own getCurrentActivity answer. */
	@Implements(ActivityGroup.class)
	public static class Group extends EmbeddingActivity {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends EmbeddingActivity {
	}

	/** Lets TabHost start a tab's intent itself. */
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/**
	 * A stream that holds no whole picture, such as a cache file still being written, fails with an
	 * IOException as on a device, where Drawable.createFromPath then answers null. Robolectric's
	 * legacy decoder throws a RuntimeException instead.
	 */
	@Implements(value = ImageDecoder.class, isInAndroidSdk = false, shadowPicker = Decoder.Picker.class)
	public static class Decoder extends ShadowImageDecoder {
		@Implementation(minSdk = 30)
		protected static ImageDecoder nCreate(InputStream is, byte[] storage, boolean preferAnimation,
				ImageDecoder.Source source) {
			try {
				return ShadowImageDecoder.nCreate(is, storage, preferAnimation, source);
			} catch (RuntimeException e) {
				// The framework's nCreate declares IOException; the hidden method's signature can't.
				throw Decoder.<RuntimeException>unchecked(new IOException(e));
			}
		}

		/**
		 * A picture cut short while it is written fails in decoding, after its header was read.
		 */
		@Implementation(minSdk = 29)
		protected static Bitmap nDecodeBitmap(long nativePtr, ImageDecoder decoder, boolean doPostProcess,
				int width, int height, Rect cropRect, boolean mutable, int allocator,
				boolean unpremulRequired, boolean conserveMemory, boolean decodeAsAlphaMask,
				long desiredColorSpace, boolean extended) throws IOException {
			try {
				return ShadowImageDecoder.nDecodeBitmap(nativePtr, decoder, doPostProcess, width, height,
						cropRect, mutable, allocator, unpremulRequired, conserveMemory, decodeAsAlphaMask,
						desiredColorSpace, extended);
			} catch (RuntimeException e) {
				throw new IOException(e);
			}
		}

		@SuppressWarnings("unchecked")
		private static <E extends Throwable> E unchecked(Throwable e) throws E {
			throw (E) e;
		}

		public static class Picker extends GraphicsShadowPicker<Object> {
			public Picker() {
				super(Decoder.class, ShadowNativeImageDecoder.class);
			}
		}
	}
}
