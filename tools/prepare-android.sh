#!/usr/bin/env bash
# Build step run by Maven in phase initialize: puts every AAR's classes on the class path
# (target/classes), packs the app's resources with Debian's aapt (library R classes into
# target/generated-sources/r, the app's checked-in R.java keeps its numbers through public.xml),
# and writes the test_config.properties that Robolectric reads.
set -euo pipefail
T=$PWD/target
mkdir -p $T/classes $T/aar $T/res-libs
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$T/aar/$name
  [ -d "$dir" ] && continue
  mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd $T/classes && jar xf "$j")
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    python3 tools/android_res.py lib "$dir/res" "$T/res-libs/$name"
  fi
done
rm -rf $T/classes/META-INF/MANIFEST.MF
# The certificate that the test JVM trusts for the stand-in backend's https hosts.
bash stubs/backend/make-cert.sh > /dev/null

[ -f src/main/AndroidManifest.xml ] || exit 0
python3 tools/android_res.py app src/main/java/br/com/evvenor/app/R.java src/main/res $T/res-app
libs=(); pkgs=()
for d in $T/res-libs/*; do
  libs+=(-S "$d")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$(basename "$d")/AndroidManifest.xml" | head -1))
done
# Defines once the local attr that stands for android:lStar in core's styleables (aapt v1 lacks it).
mkdir -p $T/res-lstar/values
echo '<resources><attr name="android_lStar" format="float"/></resources>' > $T/res-lstar/values/attrs.xml
# The app's and the libraries' assets (threetenabp's time zone data among them) in one folder.
rm -rf $T/assets; mkdir -p $T/assets
for a in $T/aar/*/assets src/main/assets; do [ -d "$a" ] && cp -r "$a"/. $T/assets/; done
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S $T/res-app "${libs[@]}" -S $T/res-lstar -A $T/assets \
  --custom-package br.com.evvenor.app --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
rm -f $T/generated-sources/r/br/com/evvenor/app/R.java
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=br.com.evvenor.app
PROPS
