#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) from ${project.basedir}.
# 1. unzip the AARs that maven-dependency-plugin copied to target/aars (test-only ones: target/aars-test)
# 2. put their classes.jar (+ libs/*.jar) into target/classes (test-only AARs: target/test-classes)
# 3. compile src/main/res + every AAR's res/ with aapt v1 -> target/resources.ap_, plus R.java
#    for the app package and for every library package that ships a non-empty R.txt
set -eu
T=target
FW=/usr/share/android-framework-res/framework-res.apk
for tool in aapt unzip; do
  command -v $tool >/dev/null || { echo "missing $tool: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/tmp
RES="-S src/main/res" PKGS=""
for aar in $T/aars/*.aar $T/aars-test/*.aar; do
  [ -f "$aar" ] || continue
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  case $aar in $T/aars-test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
  done
  [ "$out" = $T/classes ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    # aapt v1 knows neither the <id name=".."/> shorthand nor a format= on an android: attr
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
      -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
    RES="$RES -S $d/res"
  fi
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
  fi
done
# the next build copies the AARs afresh, so a changed dependency version never leaves a stale AAR behind
rm -rf $T/aars $T/aars-test
ASSETS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
EXTRA=""
if [ -n "$PKGS" ]; then EXTRA="--extra-packages ${PKGS#:}"; fi
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $RES $ASSETS -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ $EXTRA
