#!/usr/bin/env bash
# The Android build step Maven runs in generate-sources (see pom.xml):
#  1. unpacks every AAR that Maven copied to target/aar-files under target/aars (one folder each) and
#     puts its classes.jar and libs/*.jar on the class path (unzipped into target/classes);
#  2. links the app's resources with every AAR's res/ through Debian's aapt, making R for the app package
#     and for every other package whose code reads an R (compiled here into target/classes, so that the
#     first commit's two R.java files can stay out of the build), and the resource APK Robolectric loads;
#  3. writes com/android/tools/test_config.properties, which tells Robolectric where those are.
set -euo pipefail
base=$1
target=$base/target
aars=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/generated-test-resources/com/android/tools"
for aar in "$target"/aar-files/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" >/dev/null 2>&1 || [ $? -eq 11 ]
  [ -d "$dir/res" ] || continue
  # What aapt2 takes and Debian's aapt (aapt1) does not: <id> tags, a format on a framework attr,
  # dimens without a unit, and @id/ references to ids declared further down a layout.
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
    -e 's#<id name=\("[^"]*"\)/>#<item type="id" name=\1/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<dimen name=\("[^"]*"\)>\([0-9.]*\)</dimen>#<item name=\1 type="dimen" format="float">\2</item>#g' {} +
  find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
done
for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
  [ -f "$jar" ] || continue
  stamp=$target/classes/.unzipped-$(echo "$jar" | md5sum | cut -c1-12)
  [ "$stamp" -nt "$jar" ] && continue
  unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes"
  touch "$stamp"
done

res_dirs=(-S "$base/src/main/res")
for res in "$aars"/*/res; do res_dirs+=(-S "$res"); done
# R for the packages that import one in the app's code, and for every package whose library classes read one.
packages=$({ echo com/evdabex/alivecorkitlite app com/google/android/gms/oss/licenses | tr ' ' '\n'
  grep -rhoaE --include='*.class' '[a-z][a-z0-9_]*(/[a-z][a-z0-9_]*)+/R\$' "$target/classes" | sed 's#/R\$.*##'; } \
  | grep -v -x -e android -e jp/co/ixdadex/healthcare/ixdadex_connect | sort -u | tr / . | paste -sd:)
rm -rf "$target/generated-sources/r" && mkdir -p "$target/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" "${assets[@]}" \
  -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$packages" \
  -F "$target/resources.apk"
find "$target/generated-sources/r" -name R.java > "$target/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$target/classes" @"$target/r-sources.txt"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=jp.co.ixdadex.healthcare.ixdadex_connect
PROPS
