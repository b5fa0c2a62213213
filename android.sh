# Runs in each module dir at generate-sources; $1 = the module's AARs, ':'-separated.
# Unpacks the AARs' classes, compiles res/ with Debian's aapt into R classes and a resource apk,
# and tells Robolectric where the manifest and that apk are.
set -e
[ -f src/main/AndroidManifest.xml ] || exit 0
mkdir -p target/aar target/gen target/test-classes/com/android/tools
S= P=
for a in $(echo "$1" | tr : ' '); do
  d=target/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(grep -m1 -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"
done
# aapt v1 lacks aapt2's <id name=".."/>; the API 29 framework-res lacks android:lStar (API 31)
find target/aar -path '*/res/values*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
  -e 's/"android:lStar"/"android_lStar" format="float"/' {} +
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/res.apk \
  ${P:+--extra-packages ${P#:}}
# The R classes kept in src/main/java keep their own numbers.
(cd src/main/java && find . -name R.java) | while read r; do rm -f target/gen/$r; done
javac -d target/classes $(find target/gen -name '*.java')
printf 'android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_resource_apk=%s/target/res.apk\n' \
  $PWD $PWD > target/test-classes/com/android/tools/test_config.properties
