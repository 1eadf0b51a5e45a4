#!/bin/sh
# Unpacks the AARs, runs aapt over all resources and tells Robolectric where they are.
set -e
T=target; rm -rf $T/aar; mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
sdirs=""; pk=""
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar); mkdir -p $T/aar/$n; unzip -q -o "$a" -d $T/aar/$n
  if [ -f $T/aar/$n/classes.jar ]; then
    case "$n" in androidx.test*) out=$T/test-classes;; *) out=$T/classes;; esac
    unzip -q -o $T/aar/$n/classes.jar -d $out
  fi
  if [ -d $T/aar/$n/res ] && [ -n "$(ls $T/aar/$n/res)" ]; then
    sdirs="$sdirs -S $T/aar/$n/res"; pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/aar/$n/AndroidManifest.xml | head -1)"
  fi
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $A $sdirs --extra-packages com.pelnefen.reward:com.galrenex.letobox.happy$pk \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.pelnefen.app\n' "$PWD/$T/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $T/test-classes/com/android/tools/test_config.properties
