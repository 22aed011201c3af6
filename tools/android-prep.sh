#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the Android libraries that plain Maven
# can't use (aar, apklib), then runs Debian's aapt to make R and the resource package.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r $T/generated-sources/apklib
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/generated-sources/apklib
RES=(-S src/main/res)
PKGS=()
for f in $T/android-libs/*.aar $T/android-libs/*.apklib $T/android-test-libs/*.aar; do
  [ -f "$f" ] || continue
  d=$T/aar/$(basename "$f")
  mkdir -p "$d" && unzip -q -o "$f" -d "$d"
  case "$f" in
    *android-test-libs*) out=$T/test-classes ;;
    *) out=$T/classes ;;
  esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && { unzip -q -o "$j" -d "$out" -x "META-INF/*" || [ $? = 11 ]; }
  done
  [ -d "$d/src" ] && cp -r "$d"/src/* $T/generated-sources/apklib/
  [ "$out" = $T/test-classes ] && continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res"); PKGS+=("$pkg")
  elif [ -s "$d/R.txt" ]; then
    PKGS+=("$pkg")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${RES[@]}" \
  ${EXTRA:+--extra-packages $EXTRA} -J $T/generated-sources/r -F $T/resources.ap_
ROOT=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$ROOT/$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.cs090.agent
P
