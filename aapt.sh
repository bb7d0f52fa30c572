#!/bin/bash
# Unpacks the AAR dependencies, then makes R.java and the resource package that Robolectric reads.
set -e
T=target; mkdir -p $T/generated-sources/r $T/classes/com/android/tools
S=(-S src/main/res); P=()
for f in $T/aar/*.aar; do
  d=${f%.aar}
  if [ ! "$d/.done" -nt "$f" ]; then
    rm -rf "$d"; unzip -q -o "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && P+=("$p")
done
extra=$(IFS=:; echo "${P[*]}")
mkdir -p $T/r.tmp.$$
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/r.tmp.$$ -F $T/resources.ap_.$$ --extra-packages "$extra"
# moves the new files into place one by one, so a build running beside this one reads whole files
(cd $T/r.tmp.$$ && find . -name '*.java') | while read -r j; do
  mkdir -p "$(dirname "$T/generated-sources/r/$j")"; mv -f "$T/r.tmp.$$/$j" "$T/generated-sources/r/$j"
done
mv -f $T/resources.ap_.$$ $T/resources.ap_; rm -rf $T/r.tmp.$$
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=me.zalverel.hci
P
