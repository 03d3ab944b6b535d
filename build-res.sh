#!/bin/bash
# Runs in generate-sources, after Maven copied the AARs into target/aar: each AAR's classes go
# into target/classes, and its res joins the app's in one aapt run that writes R (target/gen)
# and the resource package that Robolectric loads (target/resources.ap_).
set -e
cd "$(dirname "$0")/target"
mkdir -p classes gen aarx
res=() pkgs=()
for aar in aar/*.aar; do
  dir=aarx/$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d classes
  done
  [ -d "$dir/res" ] || continue
  # Debian's aapt1 knows neither <id> tags in values nor the API 31 attribute android:lStar.
  grep -rlE '<id name=|android:lStar' "$dir/res" | xargs -r sed -i -E 's/<id name=/<item type="id" name=/; /android:lStar/d'
  res+=(-S "$dir/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J gen -F resources.ap_ -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "com.welvelio.adsplugin.ads:$extra"
