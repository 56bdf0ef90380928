#!/bin/bash
# Unpack AARs, compile all Android resources with Debian's aapt (v1, API 29 framework-res),
# generate R.java for the app + every library package, and list the AARs' class jars.
#   $1 = ${project.basedir}   $2 = ${project.build.directory}   $3 = app package
set -euo pipefail
BASE=$1; TGT=$2; PKG=$3
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# 1. app res, staged: aapt v1 has no 'navigation' resource type -> compile res/navigation/* as xml/*
APPRES="$TGT/aapt/app-res"; rm -rf "$APPRES"; mkdir -p "$TGT/aapt"; cp -r "$BASE/src/main/res" "$APPRES"
navs=()
if [ -d "$APPRES/navigation" ]; then
  mkdir -p "$APPRES/xml"
  for f in "$APPRES"/navigation/*.xml; do
    n=$(basename "$f" .xml); [ -e "$APPRES/xml/$n.xml" ] && { echo "xml/$n.xml clashes with navigation/$n.xml" >&2; exit 1; }
    mv "$f" "$APPRES/xml/"; navs+=("$n")
  done
  rmdir "$APPRES/navigation"
  grep -rlZ '@navigation/' "$APPRES" | xargs -0 -r sed -i 's#@navigation/#@xml/#g'
fi
res=(-S "$APPRES"); extra=(); main_cp=(); test_cp=()

# 2. AARs (copied by maven-dependency-plugin into target/aar/{main,test})
for scope in main test; do
  for aar in "$TGT/aar/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || [ $? -eq 11 ]
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      if [ $scope = main ]; then main_cp+=("$j"); else test_cp+=("$j"); fi
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      # aapt2-only syntax -> aapt v1 (lossless): <id name=".."/>; format= on a framework attr ref;
      # percentage <dimen> (material >= 1.5)
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<dimen name="([^"]*)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      # (lossy) -v30+ dirs reference framework resources newer than API 29 (material >= 1.5)
      find "$d/res" -mindepth 1 -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
    # every library that sees resources (non-empty R.txt) needs its own R class
    if [ -n "$p" ] && [ -s "$d/R.txt" ] && [ "$p" != "$PKG" ]; then extra+=("$p"); fi
  done
done

# 3. aapt v1 cannot resolve forward @id/ references (aapt2 can): pre-declare all ids
IDS="$TGT/aapt/ids-res/values"; mkdir -p "$IDS"
{ echo '<resources>'
  { cat "$TGT"/aar/main/*/R.txt 2>/dev/null | awk '$2=="id"{print $3}'
    grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$APPRES" | sed 's/.*id\///' || true
  } | sort -u | sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'; } > "$IDS/ids.xml"
res+=(-S "$TGT/aapt/ids-res")

# 4. link: resources.ap_ (+ R.java for app and all library packages)
assets=(); [ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
rm -rf "$TGT/generated-sources/r"; mkdir -p "$TGT/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J "$TGT/generated-sources/r" -F "$TGT/resources.ap_"

# 5. keep R.navigation.* usable from Java: alias to R.xml.*
if [ ${#navs[@]} -gt 0 ]; then
  R="$TGT/generated-sources/r/${PKG//.//}/R.java"
  [ "$(tail -n1 "$R")" = "}" ] || { echo "unexpected end of $R" >&2; exit 1; }
  sed -i '$d' "$R"
  { echo "    public static final class navigation {"
    for n in "${navs[@]}"; do echo "        public static final int $n = xml.$n;"; done
    echo "    }"; echo "}"; } >> "$R"
fi

join() { local IFS=$1; shift; echo "$*"; }
{ echo "aar.cp.main=$(join : "${main_cp[@]}")"
  echo "aar.cp.test=$(join : "${test_cp[@]}")"
  echo "aar.cp.all.csv=$(join , "${main_cp[@]}" "${test_cp[@]}")"; } > "$TGT/aar/classpath.properties"
