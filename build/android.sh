#!/bin/bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path,
# makes R and the resources file with Debian's aapt, and points Robolectric at them.
set -e
T=${T:-target}
ABS=$(cd "$(dirname "$T")" && pwd)/$(basename "$T")
mkdir -p $T/classes $T/test-libs $T/test-classes/com/android/tools $T/generated-sources/r
RES=() PKGS=()
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ "$f" -nt "$d" ] && rm -rf "$d" && mkdir -p "$d" && unzip -qo "$f" -d "$d"
done
for d in $T/aars/*/; do
  name=$(basename "$d")
  out=$T/classes
  case $name in androidx.test*) out=$T/test-libs;; esac
  if [ -f "$d/classes.jar" ] && [ "$d/classes.jar" -nt "$d/.unpacked" ]; then
    unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$out" && touch "$d/.unpacked"
  fi
  [ "$out" = $T/classes ] && [ -d "$d/res" ] || continue
  RES+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
extra=$(IFS=:; echo "${PKGS[*]}:com.salesforce.android.chat.ui")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$ABS/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.torvilor.support
PROPS
