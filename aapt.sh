#!/bin/sh
# Run by exec-maven-plugin (generate-sources) after maven-dependency-plugin has copied
# every AAR to target/aar/<scope>/. Unpacks them, puts each classes.jar on the class
# path (compile-scope AARs -> target/classes, test-scope ones -> target/test-classes),
# then one aapt call builds target/resources.ap_ and R.java for the app and for every
# library package that has R symbols (non-empty R.txt), as the Android Gradle plugin would.
set -eu
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
T=target
rm -rf "$T/aars" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
S="" P=""
for scope in compile test; do
  out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d="$T/aars/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out"; fi
    [ "$scope" = compile ] || continue
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then S="$S -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"; fi
  done
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${P#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_"
