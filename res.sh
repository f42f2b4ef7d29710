#!/usr/bin/env bash
# Build step that Maven runs before compiling: unpacks the AARs that target/deps holds, puts their
# classes beside the app's (the test-only ones beside the tests'), runs Debian's aapt over the
# app's res and the AARs' res to make R for the app and for each library package and the
# resources file, and writes the test_config.properties through which Robolectric finds them.
set -e
cd "$(dirname "$0")"
base=$PWD
T=target
rm -rf $T/aars $T/generated-sources/r
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r $T/test-config/com/android/tools
res=(-S src/main/res)
pkgs=()
for a in $T/deps/all/*.aar; do
  name=$(basename "$a" .aar)
  d=$T/aars/$name
  unzip -q -o "$a" -d "$d"
  out=$T/test-classes
  [ -f "$T/deps/main/$name.aar" ] && out=$T/classes
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $out
  done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=src/main/assets
mkdir -p $assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/$T/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/$assets
android_custom_package=com.obsanix.voice.hglyzwz
PROPS
