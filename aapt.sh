#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars: the support library's classes go to
# target/classes, Robolectric's test AARs to target/test-classes. Then Debian's aapt makes R for
# the app and for each AAR with resources, and the resource package (with the assets) that
# Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
rm -rf aar generated-sources/r && mkdir -p aar classes test-classes generated-sources/r
packages=() res=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  case $(basename "$f") in androidx.*) out=test-classes ;; *) out=classes ;; esac
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ -s "$d/R.txt" ]; then
    packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    [ -d "$d/res" ] && res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
