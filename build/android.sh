#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the Android libraries' classes on the class path, packages the app's
# resources with the libraries' ones through Debian's aapt for Robolectric, writes the libraries' R classes,
# and counts the first commit's files that are compiled.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-x $T/generated-sources/r

# 1. Each AAR's classes.jar and libs/*.jar are unpacked into target/classes, which leads every class path.
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$a" .aar)
  [ -d "$d" ] && continue
  mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes || true
  done
done
rm -f $T/classes/META-INF/MANIFEST.MF $T/classes/META-INF/*.SF $T/classes/META-INF/*.RSA $T/classes/META-INF/*.DSA

# 2. Resources: the app's res/ first, then each library's, into one package; R classes for each library package.
APP_RES=${APP_RES:-src/main/res}; res=(); pkgs=(); [ -d "$APP_RES" ] && res=(-S "$APP_RES")
MANIFEST=${MANIFEST:-src/main/AndroidManifest.xml}
for d in $T/aar-x/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  grep -qx "${n%-*}" build/aapt-skip.txt && continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  # Debian's aapt is the first one: it reads <item type="id"> where newer tools write <id>.
  if [ ! -d $T/res-x/$n ]; then
    mkdir -p $T/res-x/$n; cp -r "$d/res/." $T/res-x/$n/
    # Old aapt also lacks: the framework's API 31+ resources, a library's own format on an android: attribute,
    # fractions as dimensions, and an @id that a layout declares further down.
    rm -rf $T/res-x/$n/*-v3[1-9]*
    find $T/res-x/$n -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' -e 's/>[0-9.]*%<\/dimen>/>0dp<\/dimen>/' {} +
    find $T/res-x/$n -name '*.xml' -path '*layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +
  fi
  res+=(-S $T/res-x/$n); pkgs+=("$pkg")
done
rm -rf $T/r-all; mkdir -p $T/r-all
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" "${res[@]}" -I $FW \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_ -J $T/r-all >/dev/null
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
python3 build/library_r.py $T/aar-x $T/r-all
(cd $T/r-all && find . -name R.java ! -path './com/dorlebex/*' -exec cp --parents {} ../generated-sources/r/ \;)
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.dorlebex.walkies
PROPS

# 3. How many of the first commit's Kotlin and Java files are compiled, merged into another file, or left out.
first=$(git rev-list --max-parents=0 HEAD 2>/dev/null | tail -1)
all=0; in=0; gone=0
while IFS= read -r f; do
  all=$((all + 1))
  if [ -f "$T/included-src/${f#src/main/java/}" ]; then in=$((in + 1)); elif [ ! -f "$f" ]; then gone=$((gone + 1)); fi
done < <(git ls-tree -r --name-only "$first" src/main/java | grep -E '\.(kt|java)$')
echo "first-commit sources: $all; compiled $in, moved or merged into others $gone, left out $((all - in - gone)) (the exclusion list in pom.xml)"
