#!/bin/bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path (androidx.test's on the tests'),
# makes R for the app and each library with Debian's aapt, and writes Robolectric's config.
set -e
cd "$(dirname "$0")"
t=target
for a in $t/aars/*.aar; do
  d=${a%.aar}; unzip -qo $a -d $d
  out=$t/classes; [[ $a == $t/aars/androidx.test.* ]] && out=$t/test-classes
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $out; done
  if [ -d $d/res ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
  fi
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  -A src/main/assets -J $t/generated-sources/r --extra-packages ${pkgs#:} -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.app.callnum
END
