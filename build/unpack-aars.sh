#!/bin/sh
# Puts the classes of every AAR dependency on the class path (target/classes) and runs aapt:
# R for the app and each library package, and the resource table Robolectric reads.
set -e
base="$1"
T="$base/target"
rm -rf "$T/aar-x"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r"
res=""
pkgs=""
for aar in "$T"/aars/*.aar; do
  n=$(basename "$aar" .aar)
  d="$T/aar-x/$n"
  mkdir -p "$d"
  (cd "$d" && jar xf "$aar")
  if [ -f "$d/classes.jar" ]; then (cd "$T/classes" && jar xf "$d/classes.jar"); fi
  for j in "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$T/classes" && jar xf "$j"); fi
  done
  if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    pkgs="$pkgs:$p"
  fi
done
rm -rf "$T/classes/META-INF/MANIFEST.MF"
assets=""
if [ -d "$base/src/main/assets" ]; then assets="-A $base/src/main/assets"; fi
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs#:}" -F "$T/resources.ap_"
