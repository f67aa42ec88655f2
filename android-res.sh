#!/bin/bash
# Run by Maven (generate-sources) after maven-dependency-plugin copied every AAR dependency into target/aar/.
# 1) unzips each AAR; its classes.jar (and libs/*.jar) go into target/classes, i.e. onto the compile + test class path;
# 2) links app + AAR resources with Debian's aapt2 (package aapt) against framework-res.apk into target/resources.ap_,
#    generating R.java for the app package and every AAR package into target/generated-sources/r (a source root);
# 3) writes com/android/tools/test_config.properties so that Robolectric loads that resource apk (binary mode).
set -euo pipefail
APP_PKG=$1
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
B=$PWD/target; M=$PWD/src/main; F=$B/aapt2
trap 'rm -rf "$B/aar"' EXIT   # copy-dependencies never deletes an AAR whose version changed: start afresh each build
# nothing to do if the apk is newer than the pom, this script, the manifest and every resource/asset file
[ -f "$B/resources.ap_" ] && [ -z "$(find pom.xml "$0" "$M" -newer "$B/resources.ap_" -not -path "$M/java*" | head -1)" ] && exit 0
rm -rf "$F"; mkdir -p "$F" "$B/classes"
overlays=(); pkgs=(); assets=()
for a in "$B"/aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$B/classes"; done
  if [ -n "$(ls -A "$d"/res 2>/dev/null)" ]; then
    aapt2 compile --dir "$d"/res -o "$F/${d##*/}.zip"; overlays+=(-R "$F/${d##*/}.zip")
  fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d"/AndroidManifest.xml | head -1 | cut -d'"' -f2)")
done
if [ -d "$M/res" ]; then aapt2 compile --dir "$M/res" -o "$F/app.zip"; overlays+=(-R "$F/app.zip"); fi
[ -d "$M/assets" ] && assets=(-A "$M/assets")
extra=$(printf '%s\n' "${pkgs[@]}" com.cytavo.base | sort -u | grep -vx "$APP_PKG" | paste -sd:)
aapt2 link -I "$FRAMEWORK" --manifest "$M/AndroidManifest.xml" --auto-add-overlay "${overlays[@]}" \
  "${assets[@]}" --extra-packages "$extra" --java "$B/generated-sources/r" -o "$B/resources.ap_"
mkdir -p "$B/classes/com/android/tools"
cat > "$B/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$M/AndroidManifest.xml
android_merged_resources=$M/res
android_merged_assets=$M/assets
android_resource_apk=$B/resources.ap_
android_custom_package=$APP_PKG
PROPS
