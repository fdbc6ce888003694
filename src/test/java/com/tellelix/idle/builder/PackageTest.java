/*
 * Packages the app's manifest and resources with aapt through a shell, then checks aapt's text
 * dump against BuildConfig and R. Each test rebuilds target/app.ap_ first, and both need aapt, the
 * framework-res path and the module root as working directory.
 */
package com.tellelix.idle.builder;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PackageTest {
  private static String dump(String what) throws Exception {
    // Merging stderr means any aapt failure text becomes the assertion message.
    return new String(new ProcessBuilder("sh", "-c", "aapt package -f -M src/main/AndroidManifest.xml -S src/main/res"
        + " -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_ && aapt dump " + what
        + " target/app.ap_").redirectErrorStream(true).start().getInputStream().readAllBytes());
  }

  @Test
  public void packagesAsBuildConfigSays() throws Exception {
    String badging = dump("badging");
    assertTrue(badging, badging.startsWith("package: name='" + BuildConfig.APPLICATION_ID
        + "' versionCode='" + BuildConfig.VERSION_CODE + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
  }

  @Test
  public void everyIdOfRNamesAResource() throws Exception {
    String resources = dump("resources");
    for (var type : R.class.getClasses()) {
      for (var field : type.getFields()) {
        // Only the entry index is compared: 0x7f0a0003 masks to 0003, and "_" also matches "." in
        // resource names.
        assertTrue(field.getName(), resources.matches(String.format("(?s).* 0x7f..%04x \\S+:%s/%s:.*",
            field.getInt(null) & 0xFFFF, type.getSimpleName(), field.getName().replace("_", "[._]"))));
      }
    }
  }
}
