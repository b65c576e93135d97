#!/usr/bin/env bash
# Android build steps that plain Maven lacks; exec-maven-plugin runs this in the initialize phase, after
# maven-dependency-plugin copied every AAR dependency to target/aar/{main,test}/*.aar.
#  0. unzip each AAR beside itself (target/aar/main/<group>.<artifact>-<version>/)
#  1. AAR classes.jar (+ libs/*.jar) -> target/classes (main AARs) or target/test-classes (test AARs)
#  2. aapt (v1): app res + the AARs' res -> one resources apk for Robolectric (see
#     src/test/resources/com/android/tools/test_config.properties) and R.java for the app, for
#     the modules' R packages and for each AAR's package, all with the same ids; compiled here into
#     target/classes (like AGP's R.jar) so that kotlinc and javac need not parse ~18 MB of R.java.
# Usage: android-prep.sh <javac --release>
set -euo pipefail
cd "$(dirname "$0")/.."
RELEASE=${1:-17}
T=target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk # API 29; aapt cannot read android-all
APP_PKG=com.dalrotia.client
EXTRA_APP_PKGS=com.zenbefen.android.factory.modcommunitystyle1:com.zenbefen.android.factory.modspotbase:com.zenbefen.android.factory.modcommunitybase:com.zenbefen.android.factory.eventvotingstyle1
# AARs whose classes are wanted but whose res are not merged: the pre-androidx support library, which
# arouter-api 1.5.2 needs for a few classes; its attrs clash with androidx.core's (incompatible formats)
NO_RES_RE='/(com\.android\.support|android\.arch)\.'

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get install -y -q aapt android-framework-res >/dev/null ||
    { apt-get update -q >/dev/null && apt-get install -y -q aapt android-framework-res >/dev/null; }
fi

# 0. unzip the AARs that are new or changed
changed=0
for a in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$a" ] || continue
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d" && unzip -q -o "$a" -d "$d"
    # aapt1 predates the <id name=".."/> shorthand that newer AARs use
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    touch "$d"
    changed=1
  fi
done

# 1. AAR classes onto the class paths: Maven puts the output folders on them, not the AARs
unpack_classes() { # $1 = folder of unzipped AARs, $2 = class output folder
  local d j
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      # keep META-INF/*.kotlin_module: kotlinc needs them to see top-level functions (core-ktx)
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
mkdir -p "$T/classes" "$T/test-classes"
if [ $changed = 1 ] || [ ! -f "$T/classes/.aar-classes" ] || [ ! -f "$T/test-classes/.aar-classes" ]; then
  unpack_classes "$T/aar/main" "$T/classes" && touch "$T/classes/.aar-classes"
  unpack_classes "$T/aar/test" "$T/test-classes" && touch "$T/test-classes/.aar-classes"
fi

# 2. resources: the app's res first (the first -S wins), then each AAR's res as an overlay
apk=$T/android/resources.ap_
if [ $changed = 0 ] && [ -f "$apk" ] && [ -f "$T/classes/${APP_PKG//.//}/R.class" ] &&
   [ -z "$(find src/main/res src/main/AndroidManifest.xml $(ls -d src/main/assets 2>/dev/null) -newer "$apk" -print -quit)" ]; then
  exit 0
fi
res_args=(-S src/main/res)
pkgs=$EXTRA_APP_PKGS
for d in "$T"/aar/main/*/; do
  [[ $d =~ $NO_RES_RE ]] && continue
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then res_args+=(-S "${d}res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ] && [ "$pkg" != $APP_PKG ]; then pkgs="$pkgs:$pkg"; fi
done
mkdir -p "$T/android"
# assets: the app's and every AAR's (richeditor's editor.html ...) in one folder, as AGP merges them
rm -rf "$T/android/assets" && mkdir -p "$T/android/assets"
for d in src/main/assets "$T"/aar/main/*/assets; do
  if [ -d "$d" ]; then cp -r "$d"/. "$T/android/assets/"; fi
done
asset_args=(-A "$T/android/assets")
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  "${res_args[@]}" "${asset_args[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$pkgs" \
  -F "$apk"
javac -nowarn --release "$RELEASE" -d "$T/classes" $(find "$T/generated-sources/r" -name R.java)
