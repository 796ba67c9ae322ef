/*
 * Resolves a FontStyle to a Typeface. On every call, AppEnv.ScreenFactory.usesAssetFonts() decides
 * whether the font comes from bundled font assets or from the platform's built-in defaults.
 */
package com.zennenor.android.inexviewer.activity.style;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.zennenor.android.inexviewer.AppEnv;

public final class Typefaces {
	public enum FontStyle {
		DEFAULT, BOLD
	}

	public static Typeface getTypeface(Context context, FontStyle fontStyle) {
		Typeface typeface = null;

		if (AppEnv.ScreenFactory.usesAssetFonts()) {
			typeface = AssetTypefaces.getTypeface(context, fontStyle);
		} else {
			typeface = SystemTypefaces.getSystemTypeface(fontStyle);
		}

		return typeface;
	}

	private static class SystemTypefaces {
		public static Typeface getSystemTypeface(FontStyle fontStyle) {
			Typeface typeface = null;

			// A null fontStyle throws NullPointerException at this switch. DEFAULT shares its
			// branch with the default label, giving Typeface.DEFAULT.
			switch (fontStyle) {
				case BOLD: {
					typeface = Typeface.DEFAULT_BOLD;
				}
				break;

				case DEFAULT:
				default: {
					typeface = Typeface.DEFAULT;
				}
				break;
			}

			return typeface;
		}
	}

	private static class AssetTypefaces {
		/**
		 * Each font is loaded on its first request and then kept in these static fields for the
		 * life of the process. That way each asset file is read once, and later calls skip the
		 * AssetManager.
		 */
		private static Typeface regularFont = null;
		private static Typeface boldFont = null;

		public static Typeface getTypeface(Context context, FontStyle fontStyle) {
			Typeface typeface = null;

			switch (fontStyle) {
				case BOLD: {
					if (null == boldFont) {
						AssetManager assets = context.getResources().getAssets();
						boldFont = Typeface.createFromAsset(assets, "ArchivoNarrow-Bold.ttf");
					}

					typeface = boldFont;
				}
				break;

				case DEFAULT:
				default: {
					if (null == regularFont) {
						AssetManager assets = context.getResources().getAssets();
						regularFont = Typeface.createFromAsset(assets, "ArchivoNarrow-Regular.ttf");
					}

					typeface = regularFont;
				}
				break;
			}

			return typeface;
		}
	}
}
