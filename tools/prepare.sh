#!/usr/bin/env bash
# Runs at generate-sources (see pom.xml):
#  1. copies the Java/Kotlin sources of the three parts and stubs/, less the files named in
#     tools/excluded-sources.txt, to target/build-src;
#  2. unpacks each AAR that Maven copied to target/aar-files and its classes into target/classes;
#  3. compiles every resource folder with aapt2 and links them against Debian's framework-res.apk,
#     writing R for each AAR package and each project package that uses one, keeping the ids that
#     the hand-written R classes (eva.resource, analytics) fix;
#  4. writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
PKG=com.torbedor.app.shortplay
MANIFEST=001_com/src/main/AndroidManifest.xml
ROOTS="001_com/src/main/java 002_torbedor/src/main/java 003_torbedor/src/main/java stubs"

rm -rf $T/build-src $T/generated-sources/r $T/res-flat
mkdir -p $T/build-src $T/generated-sources/r $T/res-flat $T/classes $T/test-classes/com/android/tools
grep -v '^\s*\(#\|$\)' tools/excluded-sources.txt | sed 's/\s*#.*//' > $T/excluded.lst || true
for r in $ROOTS; do
  [ -d "$r" ] || continue
  { find "$r" -type f \( -name '*.java' -o -name '*.kt' \) | grep -vxF -f $T/excluded.lst || true; } | while read -r f; do
    d=$T/build-src/${f#*/src/main/java/}; [ "$r" = stubs ] && d=$T/build-src/${f#stubs/}
    mkdir -p "$(dirname "$d")"; cp "$f" "$d"
  done
done

overlays=(); pkgs=()
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$f" -d "$d"; [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    n=$(basename "$d"); [ -f $T/res-aar/$n.zip ] || { mkdir -p $T/res-aar; aapt2 compile --dir "$d/res" -o $T/res-aar/$n.zip; }
    overlays+=(-R $T/res-aar/$n.zip)
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1); [ -n "$p" ] && pkgs+=("$p")
done
res=(); assets=()
for part in 001_com 002_torbedor 003_torbedor; do
  if [ -d $part/src/main/res ]; then aapt2 compile --dir $part/src/main/res -o $T/res-flat/$part.zip; res+=(-R $T/res-flat/$part.zip); fi
  if [ -d $part/src/main/assets ]; then assets+=(-A $part/src/main/assets); fi
done
# Project packages that use an R: every package that imports one or, in its own package, reads one.
# Packages whose R is written by hand in the tree are left out; their ids become stable ids.
handR=$( (grep -rl --include=R.java '^public final class R' $ROOTS 2>/dev/null || true) | xargs -r -n1 dirname | sed 's|.*/src/main/java/||;s|/|.|g' | sort -u)
own=$( { grep -rhoE '^import [a-z0-9_.]+\.R;?$' --include=*.java --include=*.kt $T/build-src | sed 's/import //;s/\.R;*$//'
         grep -rlE '(^|[^A-Za-z0-9_.])R\.(layout|id|string|color|drawable|style|anim|dimen|mipmap|array|attr|raw|integer|styleable)\b' --include=*.java --include=*.kt $T/build-src \
           | xargs -r grep -hm1 '^package ' | sed 's/package //;s/;//'; } | sort -u | grep -vxF -f <(echo "$handR") || true)
pkgs+=($own)
: > $T/stable-ids.txt
for f in $(grep -rl --include=R.java '^public final class R' $ROOTS 2>/dev/null || true); do
  awk -v p=$PKG '/static final class/{t=$5} /static final int [A-Za-z0-9_]+ = (0x7f|21)/{v=$NF; sub(";","",v); if (v !~ /^0x/) v=sprintf("0x%08x", v); print p ":" t "/" $5 " = " v}' "$f" >> $T/stable-ids.txt
done
aapt2 link -I $FW --manifest $MANIFEST --auto-add-overlay "${overlays[@]}" "${res[@]}" "${assets[@]}" \
  --stable-ids $T/stable-ids.txt --java $T/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG" | paste -sd:)" -o $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$PKG
P
