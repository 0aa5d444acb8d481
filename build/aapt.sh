# Unpacks the AndroidX AARs, merges their classes (and the jars in their libs/) into target/aar/classes.jar and runs Debian's
# aapt over the app's res/ and the AARs' res/, making R and the resource APK Robolectric loads.
set -e
t=target
for f in $t/aar-files/*.aar; do n=$(basename $f .aar); mkdir -p $t/aar/$n; (cd $t/aar/$n && unzip -q -o ../../../$f); done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
S=""; P=""; jars=""
for d in $t/aar/*/; do
  [ -f $d/classes.jar ] && jars="$jars $d/classes.jar"
  for l in $d/libs/*.jar; do [ -f $l ] && jars="$jars $l"; done
  if [ -d $d/res ]; then S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
rm -rf $t/aar/merged && mkdir -p $t/aar/merged && for j in $jars; do (cd $t/aar/merged && unzip -q -o ../../../$j); done
(cd $t/aar/merged && jar cf ../classes.jar .)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/resources/assets -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages ${P#:}
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" \
  > $t/test-classes/com/android/tools/test_config.properties
