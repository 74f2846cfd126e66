#!/usr/bin/env bash
# Makes R (app and library packages) and the binary resources Robolectric loads, with Debian's aapt,
# from src/main/res, src/main/assets and the res/ of each unpacked AAR; puts the AARs' classes on the class path.
set -euo pipefail
B=$1
P=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r"
res=() ; pkgs=()
for f in "$B"/aar/*.aar; do
  n=$(basename "$f" .aar); d="$B/aar/$n"
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
  case $n in monitor|espresso-idling-resource) t=1;; *) t=0;; esac
  if [ $t = 1 ]; then dest="$B/test-classes"; else dest="$B/classes"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
  if [ $t = 0 ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pk=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ "$pk" != androidx.cardview ] && pkgs+=("$pk")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$P/src/main/AndroidManifest.xml" -S "$P/src/main/res" "${res[@]}" \
  -A "$P/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$B/generated-sources/r" -F "$B/recursos.ap_" --extra-packages "$extra"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/recursos.ap_
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_custom_package=com.lanvetro.lectura
PROPS
